/*
 * Builds one row per college in a ranked list. The name comes from DbHelper already numbered or
 * masked. The "Rank: " value is the ranking factor's own value: the lowest AIQ closing rank, the
 * annual fee, the stipend or the bond years.
 */
package com.telrilor.telrilor2024.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor2024.R;
import com.telrilor.telrilor2024.util.College;

import java.util.ArrayList;

/**
 * Rows of colleges ranked by a factor: the numbered (or masked) name, type, state and rank.
 */
public class CollegeRankListAdapter extends ArrayAdapter<College> {

    int resource;

    public CollegeRankListAdapter(Context context, int resource, ArrayList<College> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled one, and all four fields are set on
        // each call so reused rows show no old data.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        College college = getItem(position);

        ((TextView) convertView.findViewById(R.id.rank_item_name)).setText(college.getName());
        ((TextView) convertView.findViewById(R.id.rank_item_type)).setText(college.getType());
        ((TextView) convertView.findViewById(R.id.rank_item_state)).setText(college.getState());
        ((TextView) convertView.findViewById(R.id.rank_item_rank)).setText("Rank: " + college.getRank());

        return convertView;
    }
}
