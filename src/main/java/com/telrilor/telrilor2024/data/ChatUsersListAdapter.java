/*
 * Builds one row per chat contact, showing the contact's name and an "ID: " line with the
 * contact's customer id.
 */
package com.telrilor.telrilor2024.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.telrilor2024.R;
import com.telrilor.telrilor2024.util.Model_Chat;

import java.util.ArrayList;

/**
 * Rows of chat contacts: the contact's name and customer id.
 */
public class ChatUsersListAdapter extends ArrayAdapter<Model_Chat> {

    int resource;

    public ChatUsersListAdapter(Context context, int resource, ArrayList<Model_Chat> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled row to reuse. Both text fields are
        // set on every call, so no text from the previous contact stays on a reused row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The list must hold no null entries, because the getters below are called without a
        // check.
        Model_Chat user = getItem(position);

        ((TextView) convertView.findViewById(R.id.chat_item_name)).setText(user.getName());
        ((TextView) convertView.findViewById(R.id.chat_item_id)).setText("ID: " + user.getTo());

        return convertView;
    }
}
