/*
 * Shows a menu of fee bands, each opening StateActivity in Details mode with a Quota extra, plus a
 * video thumbnail that opens OneOnOneActivity. Every tap logs an analytics event tagged with the
 * partner name from SharedPrefManager. The three higher bands also bump one persisted click
 * counter, which reports to the server on every tenth click. Until a review has been recorded, the
 * thumbnail first shows a rate dialog, and that dialog's buttons persist either the review flag or
 * the day. The video start time and id survive recreation through the saved-state bundle, and
 * onCreate reports the watch time when it finds a nonzero start.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;

import java.util.Calendar;
import java.util.HashMap;

public class DetailMenuActivity extends AppCompatActivity {
    /**
     * Wall-clock start of the last video launch in ms; 0 means no watch is pending, and onCreate
     * sets it back to 0 after reporting one.
     */
    long videoStartMillis = 0;
    String videoId = Util.INTRO_VIDEO;
    /**
     * Whole seconds of the last measured watch, set in onCreate and read by updateWatch, so it
     * must be assigned before that call.
     */
    long elapsed;
    FirebaseAnalytics mFirebaseAnalytics;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A saved bundle carries the start time and id written by onSaveInstanceState; a fresh
        // launch starts with no pending watch.
        if (savedInstanceState != null) {
            videoStartMillis = savedInstanceState.getLong("starttime");
            videoId = savedInstanceState.getString("videoId");
        } else {
            videoStartMillis = 0;
        }
        setContentView(R.layout.activity_detail_menu);
        this.context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseConfig firebaseConfig = new FirebaseConfig();
        // The configured id replaces both the default and any restored id; a null or blank result
        // falls back to Util.INTRO_VIDEO just below.
        videoId = firebaseConfig.getIntroVideoID(context);



        if ((videoId == null) || (videoId.trim().equals(""))) {
            videoId = Util.INTRO_VIDEO;
        }


        // The two lowest bands only log and navigate; they leave the click counter alone.
        TextView lowestBtn = findViewById(R.id.dmenu_text_lowest);
        lowestBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "Lowest");
                String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", source);

                mFirebaseAnalytics.logEvent("Fees_Lowest", bundle);
                startActivity(intent);
            }
        });

        TextView lowBtn = findViewById(R.id.dmenu_text_low);
        lowBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "Low");
                String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", source);

                mFirebaseAnalytics.logEvent("Fees_Low", bundle);
                startActivity(intent);
            }
        });

        TextView modBtn = findViewById(R.id.dmenu_text_mod);
        modBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moderate, High and VeryHigh share one persisted counter, so with 9 stored from
                // taps on any of them, this tap saves 10 and triggers notifyAction("10"); the next
                // report comes at 20.
                int hfCount = SharedPrefManager.getInstance(context).getHFeesCount();
                hfCount++;
                SharedPrefManager.getInstance(context).saveHFeesCount(hfCount);
                if (hfCount % 10 == 0) {
                    notifyAction(String.valueOf(hfCount));
                }
                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "Moderate");
                String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                mFirebaseAnalytics.logEvent("Fees_Moderate", bundle);
                startActivity(intent);
            }
        });

        TextView hfBtn = findViewById(R.id.dmenu_text_hf);
        hfBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same shared counter and tenth-click report as the Moderate button; only the
                // Quota extra and event name differ.
                int hfCount = SharedPrefManager.getInstance(context).getHFeesCount();
                hfCount++;
                SharedPrefManager.getInstance(context).saveHFeesCount(hfCount);
                if (hfCount % 10 == 0) {
                    notifyAction(String.valueOf(hfCount));
                }
                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "High");
                String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                mFirebaseAnalytics.logEvent("Fees_High", bundle);
                startActivity(intent);
            }
        });

        TextView vhfBtn = findViewById(R.id.dmenu_text_vhf);
        vhfBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same shared counter as the Moderate and High buttons.
                int hfCount = SharedPrefManager.getInstance(context).getHFeesCount();
                hfCount++;
                SharedPrefManager.getInstance(context).saveHFeesCount(hfCount);
                if (hfCount % 10 == 0) {
                    notifyAction(String.valueOf(hfCount));
                }
                Intent intent = new Intent(DetailMenuActivity.this, StateActivity.class);
                intent.putExtra("Mode", "Details");
                intent.putExtra("Quota", "VeryHigh");
                String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", source);

                mFirebaseAnalytics.logEvent("Fees_VeryHigh", bundle);
                startActivity(intent);
            }
        });




        ImageView video_thumbnail_view_private = findViewById(R.id.rd_thumbnail_private);

        video_thumbnail_view_private.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Once the dialog's RATE button has saved the review flag, this gate is skipped
                // and every tap opens the video.
                boolean reviewAsked = SharedPrefManager.getInstance(context).askedReview();
                Log.i(Util.TAG, "askedReview given is " + reviewAsked);

                if (reviewAsked == false) {

                    // Only the day of month is compared with the day saved by CANCEL, so a stored
                    // 5 suppresses the dialog on any 5th.
                    int lastDay = SharedPrefManager.getInstance(context).getLastDayReview();
                    int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    if (lastDay != today) {
                        Log.i(Util.TAG, "show rate dialog showing today");
                        showRateDialog(context);
                        // Returning here skips the video, so a tap that shows the dialog does not
                        // open OneOnOneActivity.
                        return;
                    } else
                        Log.i(Util.TAG, "show rate dialog already shown today");
                }


                // The watch starts now; onCreate reports it once the screen is recreated.
                videoStartMillis = System.currentTimeMillis();
                Intent intent = new Intent(DetailMenuActivity.this, OneOnOneActivity.class);
                startActivity(intent);


                return;
            }

        });


        if (videoStartMillis != 0) {
            // Integer division drops milliseconds: a start 2500 ms ago gives 2, while under 1000
            // ms gives 0, which reports nothing and leaves the start time set.
            elapsed = (System.currentTimeMillis() - videoStartMillis) / 1000;
            if (elapsed > 0) {
                updateWatch();
                // The same elapsed seconds go to the server through updateWatch and to analytics
                // with the video id; clearing the start afterwards means each watch is reported
                // once.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                String source = SharedPrefManager.getInstance(context).getPartnerName();
                Bundle bundle = new Bundle();
                bundle.putString("source", source);
                bundle.putString("value", String.valueOf(elapsed));
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, videoId);
                mFirebaseAnalytics.logEvent("IntroVideoWatched", bundle);
                videoStartMillis = 0;
            }
        }


    }



    /**
     * Static, so it needs only a Context. RATE records the review as asked and opens the store
     * page for this package; CANCEL stores today's day of month, which the thumbnail gate compares
     * against.
     */
    public static void showRateDialog(final Context context)
    {
        new AlertDialog.Builder(context)
                .setTitle("Rate MBBBSCouncil to Watch this video")
                .setMessage("Please, Rate(*****) & Review TelriLor @ Google Playstore")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(context!=null)
                        {
                            String googleString="market://details?id=";
                            PackageManager pkManager = context.getPackageManager();
                            try
                            {
                                // Fall back to the web store when the Play Store app is missing
                                pkManager.getPackageInfo("com.android.vending", 0);
                            }
                            catch(PackageManager.NameNotFoundException e)
                            {
                                e.printStackTrace();
                                googleString="https://play.google.com/store/apps/details?id=";
                            }

                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            String source = SharedPrefManager.getInstance(context).getPartnerName();
                            Bundle bundle = new Bundle();
                            bundle.putString("source", source);

                            // The review is marked as asked before leaving for the store, so from
                            // then on the thumbnail opens the video directly.
                            mFirebaseAnalytics.logEvent("AppReview", bundle);
                            SharedPrefManager.getInstance(context).saveReviewAsked();
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(googleString+ context.getPackageName())));
                            SharedPrefManager.getInstance(context).saveReviewAsked();



                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Day of month, 1 to 31, read back by the thumbnail click and compared
                        // with the current day.
                        Calendar calendar = Calendar.getInstance();
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        SharedPrefManager.getInstance(context).saveLastDayReview(day);
                    }
                })
                .show();


    }
    /**
     * Reports a tenth high-fee click to notify-action.php; notes carries Util.getNotes while the
     * click count goes in the duration field, e.g. "20". Each such report also calls
     * Util.upgradeCustomer with "PVT".
     */
    private void notifyAction(String notes) {
        String[] queryUrl = {NetworkApi.base_srv_url +"notify-action.php"};
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        params.put("action", "HighFeesClicked");
        params.put("page", "Private-CollegeDetails");
        params.put("notes", Util.getNotes(context));
        params.put("duration", notes);
        new DataSender(params).execute(queryUrl);

        Util.upgradeCustomer(context, "PVT");
    }


    /**
     * Reports a finished watch to the same endpoint, with page "DetailsMenu-" plus the video id
     * and duration set to the seconds computed in onCreate.
     */
    private void updateWatch() {
        String[] queryUrl = {NetworkApi.base_srv_url +"notify-action.php"};
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        params.put("action", "WatchedVideo");
        params.put("page", "DetailsMenu" + "-" + videoId);
        params.put("notes", Util.getNotes(context));
        params.put("duration", String.valueOf(elapsed));
        new DataSender(params).execute(queryUrl);

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the pending start and the id under the keys onCreate reads back.
        savedInstanceState.putLong("starttime", videoStartMillis);
        savedInstanceState.putString("videoId", videoId);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home calls finishAffinity and sets CLEAR_TOP before starting MainActivity; settings is
        // pushed on top of this screen.
        if (itemId == R.id.action_home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(intent);
        } else if (itemId == R.id.action_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        }
        // The super result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }


}
