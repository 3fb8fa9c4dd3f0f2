package com.telrilor.telrilor2024.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor2024.R;
import com.telrilor.telrilor2024.util.Cutoff;

import java.util.ArrayList;

/**
 * Rows of a college's allotments: rank, score, category, quota and round. Rows of the student's
 * own category (the AIQ category for all-India quotas, else the state category) are tinted.
 */
public class AllotmentListAdapter extends ArrayAdapter<Cutoff> {

    static final int MARK_COLOR = 0xFFE3F2FD;

    int resource;
    String quota, sCategory, aiqCategory;

    public AllotmentListAdapter(Context context, int resource, ArrayList<Cutoff> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    /**
     * Sets the quota shown and the student's categories used to mark rows. The college name is
     * shown by the screen itself.
     */
    public void setSubTypeAndCategory(String quota, String cname, String sCategory, String aiqCategory) {
        this.quota = quota;
        this.sCategory = sCategory;
        this.aiqCategory = aiqCategory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Cutoff cutoff = getItem(position);

        ((TextView) convertView.findViewById(R.id.allot_item_rank)).setText("Rank: " + cutoff.getRank());
        ((TextView) convertView.findViewById(R.id.allot_item_score)).setText("Score: " + cutoff.getScore());
        ((TextView) convertView.findViewById(R.id.allot_item_category)).setText(cutoff.getCategory());
        ((TextView) convertView.findViewById(R.id.allot_item_quota)).setText(cutoff.getQuota());
        ((TextView) convertView.findViewById(R.id.allot_item_round)).setText("Round: " + cutoff.getRound());

        // AIQ, DNBQ and OPQ seats go by the all-India category, as in the predictor.
        String myCategory = sCategory;
        if ("AIQ".equalsIgnoreCase(quota) || "DNBQ".equalsIgnoreCase(quota) || "OPQ".equalsIgnoreCase(quota))
            myCategory = aiqCategory;
        boolean mine = myCategory != null && myCategory.equalsIgnoreCase(cutoff.getCategory());
        convertView.setBackgroundColor(mine ? MARK_COLOR : 0);

        return convertView;
    }
}
