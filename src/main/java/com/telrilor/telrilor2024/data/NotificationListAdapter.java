/*
 * Fills each row, reused or freshly inflated, with one notification's title, message and date, and
 * decides for each row whether the Watch link shows. Rows are recycled, so both branches reset the
 * link's visibility and its listener, and no state from a previous item survives. The click
 * handler writes into the activity passed to setActivity, so that call must come before any link
 * is tapped.
 */
package com.telrilor.telrilor2024.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor2024.NotificationActivity;
import com.telrilor.telrilor2024.R;
import com.telrilor.telrilor2024.util.CustomNotification;

import java.util.ArrayList;

/**
 * Rows of notifications: title, message, date and, for one with a video id, a "Watch" link. The
 * link records the start time, video id and title on the activity, which reports the watch time
 * when it is shown again, and then opens the video.
 */
public class NotificationListAdapter extends ArrayAdapter<CustomNotification> {

    /**
     * Prefix to which a video id is appended to form the watch page address.
     */
    static final String VIDEO_URL = "https://www.youtube.com/watch?v=";

    int resource;
    NotificationActivity activity;

    public NotificationListAdapter(Context context, int resource, ArrayList<CustomNotification> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    public void setActivity(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        CustomNotification notification = getItem(position);

        ((TextView) convertView.findViewById(R.id.notify_item_title)).setText(notification.getTitle());
        ((TextView) convertView.findViewById(R.id.notify_item_message)).setText(notification.getMessage());
        ((TextView) convertView.findViewById(R.id.notify_item_date)).setText(notification.getDate());

        TextView watch = (TextView) convertView.findViewById(R.id.notify_item_watch);
        String videoId = notification.getVideoId();
        // Null, empty and whitespace-only ids such as "  " all hide the link, and GONE also frees
        // the space it would take in the row.
        if (videoId == null || videoId.trim().isEmpty()) {
            watch.setVisibility(View.GONE);
            watch.setOnClickListener(null);
        } else {
            watch.setVisibility(View.VISIBLE);
            // The lambda captures this row's videoId and notification, so a click uses the item
            // bound here, and rebinding the row replaces the listener.
            watch.setOnClickListener(v -> {
                activity.videoStartMillis = System.currentTimeMillis();
                activity.videoId = videoId;
                activity.notes = notification.getTitle();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO_URL + videoId)));
            });
        }

        return convertView;
    }
}
