/*
 * Shows locally stored notifications in a list that can be filtered by search text. A "more"
 * button loads a growing batch of notifications. On creation it restores any pending video-watch
 * state from the saved bundle and queries DbHelper. It then binds a NotificationListAdapter to the
 * ListView and records the notification count in SharedPrefManager. Each search change and each
 * "more" tap replaces notifyList and the adapter with a fresh query result. If a restored video
 * start time is at least one whole second old, the watch duration is posted to the server and the
 * start time is cleared.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.data.NotificationListAdapter;
import com.telrilor.telrilor2024.util.CustomNotification;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationActivity extends AppCompatActivity {

    ListView listview;
    NotificationListAdapter notifyAdapter;

    private Context context;
    private ArrayList<CustomNotification> notifyList = new ArrayList<>();
    FloatingActionButton ShowMore;
    EditText inputSearch;

    /**
     * Epoch milliseconds when video playback began; zero means no watch report is pending. The
     * value survives recreation through the bundle keys used in onCreate and onSaveInstanceState.
     */
    public long videoStartMillis = 0;
    public String videoId, notes;
    String sid,subtype;
    int ctype;
    long elapsed;
    /**
     * Row count for the next "more" query; taps request 100, 200, 300 rows and so on.
     */
    int loadLimit= 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Notifications");

        // A fresh start resets watch state to zero and empty strings, so updateWatch never sends
        // null video id or notes from this path.
        if (savedInstanceState != null) {
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
            notes = savedInstanceState.getString("notes");
        } else {
            videoStartMillis = 0;
            videoId = "";
            notes = "";
        }

        context = this;
        sid = SharedPrefManager.getInstance(this).getStudentId();
        setContentView(R.layout.activity_notification);

        inputSearch = findViewById(R.id.inputNotifySearch);
        ShowMore = findViewById(R.id.morebtn);

        String cType = SharedPrefManager.getInstance(this).getCustType();
        ctype = 0;
        // The match is exact and case-sensitive: only "Counselor" gives 1 and any other value
        // gives 0; the flag is passed to every text-search query.
        if (cType.equals("Counselor")) ctype = 1;

        DbHelper db = new DbHelper(this);
        // The first load uses an empty search string, so the list is not narrowed by text.
        notifyList = db.getAllNotifications("",ctype);

        listview = findViewById(R.id.notifylistView);

        notifyAdapter = new NotificationListAdapter(this, R.layout.notification_list_item, notifyList);
        listview.setItemsCanFocus(false);
        listview.setAdapter(notifyAdapter);
        notifyAdapter.setActivity(this);

        ShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbHelper db = new DbHelper(context);
                // This query takes only the limit, not the search text or ctype, so tapping after
                // a search replaces the filtered rows with the unfiltered batch.
                notifyList = db.getAllNotifications(loadLimit);

                listview = findViewById(R.id.notifylistView);

                notifyAdapter = new NotificationListAdapter(NotificationActivity.this, R.layout.notification_list_item, notifyList);
                listview.setItemsCanFocus(false);
                listview.setAdapter(notifyAdapter);
                notifyAdapter.setActivity(NotificationActivity.this);
                // The limit grows only after the query, so the first tap uses 100.
                loadLimit+=100;
            }
        });

        subtype = SharedPrefManager.getInstance(context).getSubType();
        // The button is hidden unless the subscription type is "Pearl", ignoring case; its
        // listener stays attached either way.
        if (!subtype.equalsIgnoreCase("Pearl"))  {
            ShowMore.setVisibility(View.GONE);
        }

        SharedPrefManager.getInstance(context).saveNotifCount(db.getNotificationsCount());

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                DbHelper db = new DbHelper(context);
                // Every change re-queries with the whole current text and ctype and builds a new
                // adapter rather than updating the old one.
                notifyList = db.getAllNotifications(s.toString(),ctype);

                notifyAdapter = new NotificationListAdapter(NotificationActivity.this, R.layout.notification_list_item, notifyList);
                listview.setAdapter(notifyAdapter);
                // The cast holds because context was set to this activity in onCreate.
                notifyAdapter.setActivity((NotificationActivity)context);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (videoStartMillis != 0) {
            // Whole seconds since playback began, e.g. 2500 ms gives 2; under 1000 ms gives 0, so
            // nothing is sent and the start time is kept.
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
            if (elapsed > 0) {
                updateWatch();
                // Cleared after reporting so a later saved state does not resend the same watch.
                videoStartMillis = 0;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId", videoId);
        savedInstanceState.putString("notes", notes);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home) {
            Intent in = new Intent(this, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Closes this task's activities before the main screen starts on top.
            this.finishAffinity();
            startActivity(in);
        }

        if (id == R.id.action_settings) {
            Intent in = new Intent(this, SettingsActivity.class);
            startActivity(in);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Posts sid, video id, notes and the elapsed seconds to the watch endpoint through DataSender;
     * elapsed must be set before this is called.
     */
    private void updateWatch() {
        DataSender sender;
        String[] param = new String[1];
        param[0] = NetworkApi.base_srv_url;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid", sid);
        postData.put("vid", videoId);
        postData.put("notes", notes);
        postData.put("duration", String.valueOf(elapsed));
        param[0] += "mc-notifywatch.php";
        sender = new DataSender(postData);
        sender.execute(param);
    }

}
