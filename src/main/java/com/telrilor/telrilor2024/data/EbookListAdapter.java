package com.telrilor.telrilor2024.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilor.telrilor2024.EbookListActivity;
import com.telrilor.telrilor2024.R;
import com.telrilor.telrilor2024.util.Video;

import java.util.ArrayList;

/**
 * Rows of ebooks: name, price (or "Free") and a preview button that hands the row's position to
 * the activity's previewCourseClicked.
 */
public class EbookListAdapter extends ArrayAdapter<Video> {

    int resource;
    EbookListActivity activity;
    ListView listView;

    public EbookListAdapter(Context context, int resource, ArrayList<Video> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    public void setActivity(EbookListActivity activity) {
        this.activity = activity;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Video video = getItem(position);

        ((TextView) convertView.findViewById(R.id.ebook_item_name)).setText(video.getName());
        ((TextView) convertView.findViewById(R.id.ebook_item_price)).setText(
                video.getPrice() > 0 ? "Rs. " + video.getPrice() : "Free");
        // A recycled row moves to another position, so the position is read from the list at
        // click time.
        convertView.findViewById(R.id.ebook_item_preview).setOnClickListener(v ->
                activity.previewCourseClicked(listView.getPositionForView(v)));

        return convertView;
    }
}
