/*
 * Builds one row per college, showing the name and type; the College objects come from DbHelper's
 * college queries.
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
 * Rows of a state's colleges: name and type.
 */
public class CollegeListAdapter extends ArrayAdapter<College> {

    int resource;

    public CollegeListAdapter(Context context, int resource, ArrayList<College> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled row. The name and type are set on
        // every call, so a reused row shows no text from the college it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Entries must not be null; getName and getType are called directly.
        College college = getItem(position);

        ((TextView) convertView.findViewById(R.id.college_item_name)).setText(college.getName());
        ((TextView) convertView.findViewById(R.id.college_item_type)).setText(college.getType());

        return convertView;
    }
}
