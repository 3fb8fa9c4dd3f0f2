/*
 * Home screen: each button starts another screen. The tools button passes the stored level as
 * "LEVEL"; the other buttons pass no extras. The static helpers are called from other screens.
 * getRazorDetails stores an app id through SharedPrefManager. getPartnerDetails POSTs the id to
 * the server through Volley and stores the partner's name from the reply. compare_dates tests a
 * dd/MM/yyyy date against today. The app-bar menu opens Settings, or restarts this screen as the
 * only activity left in the task.
 */
package com.telrilor.telrilor2024;

import static com.telrilor.telrilor2024.util.NetworkApi.base_srv_url;
import static com.telrilor.telrilor2024.util.Util.TAG;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telrilor.telrilor2024.util.ExceptionHandler;
import com.telrilor.telrilor2024.util.SharedPrefManager;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Home screen. One button for each screen that needs no extras, plus the college-ranking and
 * cutoff starters.
 * Also holds the partner and date helpers the other screens call.
 */
public class MainActivity extends AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This sets the default handler for every thread in the process, not just this screen. It
        // runs before setContentView so that a crash during the rest of setup also reaches it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        setContentView(R.layout.activity_main);
        context = this;

        // The tools menu hides the SR & CR card for a level other than UG.
        Button tools = findViewById(R.id.main_tools_button);
        tools.setOnClickListener(v -> startActivity(new Intent(context, ToolsMenuActivity.class)
                .putExtra("LEVEL", SharedPrefManager.getInstance(context).getLevel())));
        openOnClick(R.id.main_fees_button, DetailMenuActivity.class);
        openOnClick(R.id.main_chat_button, ChatGroupActivity.class);
        openOnClick(R.id.main_notification_button, NotificationActivity.class);
        openOnClick(R.id.main_ebooks_button, EbookListActivity.class);
        openOnClick(R.id.main_consult_button, OneOnOneActivity.class);
        openOnClick(R.id.main_subscriptions_button, SubscriptionsActivity.class);
        openOnClick(R.id.main_ranking_button, CollegeRankingActivity.class);
        openOnClick(R.id.main_cutoff_button, CutoffMenuActivity.class);
    }

    /**
     * Each button gets its own listener, which starts the screen class it was given with a plain
     * Intent.
     */
    private void openOnClick(int buttonId, Class<?> screen) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(v -> startActivity(new Intent(context, screen)));
    }

    /**
     * Saves the partner's payment account key, which is the partner's app id.
     */
    public static void getRazorDetails(Context context, String appId) {
        SharedPrefManager.getInstance(context).saveRazorID(appId);
    }

    /**
     * Asks get_chat_contact.php for the partner with this app id and saves its "Name". A reply
     * holding "Error" saves nothing.
     */
    public static void getPartnerDetails(Context context, String appId) {
        String url = base_srv_url + "get_chat_contact.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                resp -> {
                    try {
                        // The reply runs on Volley's main-thread callback, so SharedPrefManager is
                        // written from the UI thread.
                        Log.i(TAG, "Partner response :" + resp);
                        // Any reply containing "Error" anywhere is skipped. A reply that is not
                        // JSON, or lacks "Name", throws JSONException, which the catch logs;
                        // nothing is saved in either case.
                        if (!resp.contains("Error")) {
                            JSONObject js = new JSONObject(resp);
                            SharedPrefManager.getInstance(context).savePartnerName(js.getString("Name"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // On a network or HTTP failure only a log line is written, and the stored partner name
            // stays as it was.
            error.printStackTrace();
            Log.i(TAG, "Partner details not received for " + appId);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                // The id is sent as the form field "custid".
                data.put("custid", appId);
                return data;
            }
        };
        // Each call creates a new request queue. Caching is off, so every call reaches the server
        // instead of replaying an earlier reply.
        Volley.newRequestQueue(context).add(request.setShouldCache(false));
    }

    /**
     * True when today is on or after the given date (dd/MM/yyyy), e.g. "14/06/2024". A date that
     * can't be read gives false.
     */
    public static boolean compare_dates(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date given = formatter.parse(date);
            // Formatting today and parsing it back drops the time of day. For example, given
            // "14/06/2024" at 10:00 on that day, both dates are midnight, today is not before the
            // given date, and the result is true.
            Date today = formatter.parse(formatter.format(new Date()));
            return !today.before(given);
        } catch (Exception e) {
            Log.i(TAG, "Unreadable date " + date);
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_home:
                Intent intt = new Intent(this, MainActivity.class);
                // finishAffinity closes every activity of this task first. The new MainActivity
                // then starts as the only screen, so Back leaves the app.
                intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(intt);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
