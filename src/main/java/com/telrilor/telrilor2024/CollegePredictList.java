/*
 * Shows the colleges a student may get for a rank or score under one admission quota, plus the
 * promo banner, a daily view limit and buttons for upgrades and bookmarks. onCreate does all the
 * work in one pass: it reads the search from the intent, enforces the daily limit, picks a query
 * by level and quota, then shows the results. For the Gold plan it also filters and renumbers the
 * results. The daily counters (day, count, limit) live in SharedPrefManager and are shared with
 * the rank list screen, so both screens draw on one daily allowance. Usage events are posted to
 * the server through DataSender.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.CollegePredictListAdapter;
import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.College;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.DownloadImageTask;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Its fields are set once in onCreate and then read by the click listeners and the notify methods.
 */
public class CollegePredictList extends AppCompatActivity {

    private ArrayList<College> collegeList;
    ListView listview;
    CollegePredictListAdapter collegeAdapter;
    Context context;

    /**
     * All of these except level and studid come from intent extras, so they are null when the
     * caller did not supply them. level comes from preferences and studid from the stored profile.
     */
    String mode, quota, course, level,air,score,round,ascType,state,studid;

    String adnotes, adaction;
    /**
     * isCompare controls whether the bookmark button is shown. isFromQP marks a launch from the
     * quick predictor flow, which changes both ascType and what Student users see.
     */
    boolean isCompare, isFromQP;
    /**
     * The student's own state from the profile, used instead of the searched state for the SQ and
     * MQ quotas.
     */
    String mystate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_college_predict_list);
        FirebaseConfig fc = new FirebaseConfig();
        String promoimg= fc.getPromoImage(context);
         adnotes= fc.getPromoText(context);
         adaction= fc.getPromoAction(context);

         mode = getIntent().getStringExtra("Mode");
        quota = getIntent().getStringExtra("Quota");
        course = getIntent().getStringExtra("course");
        air = getIntent().getStringExtra("AIR");
        score= getIntent().getStringExtra("Score");
        round= getIntent().getStringExtra("Round");
        ascType= getIntent().getStringExtra("ASC");
        state= getIntent().getStringExtra("State");
        isCompare= getIntent().getBooleanExtra("isCompare",false);
        isFromQP= getIntent().getBooleanExtra("FROM_QP",false);
        studid= SharedPrefManager.getInstance(this).getStudentId();
        Log.i(Util.TAG," Predictor List ACS type "+ ascType);

        // The limit is checked before any query runs. When it is hit, finishAffinity clears the
        // task so Back cannot return here, and the return skips the rest of setup.
        if(checkLimit()){
            Intent in = new Intent(this, SubscriptionsActivity.class);
            in.putExtra("mode","limitdetails");
            startActivity(in);
            finishAffinity();
            finish();
            return;
        }

        SharedPreferences sharedPref = getSharedPreferences("com.telrilor.telrilor_preferences", Context.MODE_PRIVATE);
        // Only "PG" selects the PG queries. The default "ALL" and any other value fall through to
        // the other branch.
        level = sharedPref.getString("level", "ALL");

        // Task status 5 is saved before the event is posted, so the goal event is sent at most
        // once per stored profile.
        if(! SharedPrefManager.getInstance(context).getTaskStatus(5)){
            SharedPrefManager.getInstance(context).saveTaskStatus(true,5);
            notifyAction("Goal Task","Goal 5: Predictor Task Completed");
        }


        setTitle("TelriLor-(Predict:"+quota+")");

        ImageView promoimgview = findViewById(R.id.college_predict_promo_ad);
        // URLs of five characters or fewer are treated as absent, and the view is cleared instead
        // of downloading an image.
        if(promoimg.length()>5) {
            promoimgview.setAdjustViewBounds(true);
            new DownloadImageTask(promoimgview).execute(promoimg);
        }else{
            promoimgview.setAdjustViewBounds(false);
            promoimgview.setImageBitmap(null);
        }

        promoimgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CollegePredictList.this, OneOnOneActivity.class);
                startActivity(in);
            }
        });
        String stypepromo = SharedPrefManager.getInstance(context).getSubType();
        // The promo is hidden for Pearl subscribers and for one fixed student id, whatever image
        // was loaded.
        if(stypepromo.equals("Pearl") || SharedPrefManager.getInstance(context).getStudentId().equals("49753"))
            promoimgview.setVisibility(View.GONE);

        DbHelper db = new DbHelper(this);
        String sType = SharedPrefManager.getInstance(this).getSubType();
        mystate = SharedPrefManager.getInstance(this).getState();
        String rcategory= SharedPrefManager.getInstance(context).getRCategory();
        // The stored reservation category is mapped to two query categories: scat for SQ in the
        // non-PG branch, and aiqcat for AIQ, DNBQ and OPQ. The other quotas pass the quota name
        // itself as the category.
        String scat= db.getSCategory(rcategory);
        String aiqcat= db.getAIQCategory(rcategory);

        if(isFromQP){
            // In the quick predictor flow, a non-empty course extra replaces ascType, so it
            // decides whether the search is by rank or by score.
            if(course!=null && !course.equals(""))
                ascType=course;
        }

        if(ascType.equalsIgnoreCase("Score")){
                // For a score search the score is passed in the air argument, so every query call
                // below receives the score in the rank slot. For example, Score "520" means air
                // becomes "520".
                air= score;
        }

        // The PG branch also accepts DNBQ, and the non-PG branch also accepts OPQ. SQ and MQ
        // always search mystate, while the other quotas search the state from the intent.
        if (level.equalsIgnoreCase("PG")) {
            if (quota.equalsIgnoreCase("AIQ")) {
                collegeList = db.getPredictPGColleges(quota, state, air, aiqcat, round, sType,ascType);
            }else if (quota.equalsIgnoreCase("DNBQ")) {
                collegeList = db.getPredictPGColleges(quota, state, air, aiqcat, round, sType,ascType);
            }else if (quota.equalsIgnoreCase("MNQ")) {
                collegeList = db.getPredictPGColleges(quota, state, air, "MNQ", round, sType,ascType);
            }else if (quota.equalsIgnoreCase("SQ")) {
                collegeList = db.getPredictPGColleges(quota, mystate, air, "SQ", round, sType,ascType);
            } else if (quota.equalsIgnoreCase("OPMQ")) {
                collegeList = db.getPredictPGColleges(quota, state, air, "OPMQ", round, sType,ascType);
            } else if (quota.equalsIgnoreCase("NRI")) {
                collegeList = db.getPredictPGColleges(quota, state, air, "NRI", round, sType,ascType);
            }else if (quota.equalsIgnoreCase("MQ")) {
                collegeList = db.getPredictPGColleges(quota, mystate, air, "MQ", round, sType,ascType);
            }

        } else {
            if (quota.equalsIgnoreCase("AIQ")) {
                collegeList = db.getPredictColleges(quota, state, air, aiqcat, round,sType,ascType);
            } else if (quota.equalsIgnoreCase("SQ")) {
                collegeList = db.getPredictColleges(quota, mystate, air,scat, round,sType,ascType);
            } else if (quota.equalsIgnoreCase("OPMQ")) {

                collegeList = db.getPredictColleges(quota, state, air, "OPMQ", round,sType,ascType);
            } else if (quota.equalsIgnoreCase("MNQ")) {

                collegeList = db.getPredictColleges(quota, state, air, "MNQ", round,sType,ascType);

            }else if (quota.equalsIgnoreCase("MQ")) {

                collegeList = db.getPredictColleges(quota, mystate, air, "MQ", round,sType,ascType);

            }else if (quota.equalsIgnoreCase("NRI")) {
                collegeList = db.getPredictColleges(quota, state, air, "NRI", round, sType,ascType);

            }else if (quota.equalsIgnoreCase("OPQ")) {

                collegeList = db.getPredictColleges(quota, state, air, aiqcat, round,sType,ascType);

            }
        }

        Log.i(Util.TAG," Predictor List Size "+ collegeList.size());

        // The dialog does not stop setup, so the empty list is still given to the adapter. OK
        // opens the input screen again in the same mode without finishing this one.
        if(collegeList.size()==0){
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setTitle("No Colleges For this Rank/Score");
            ad.setMessage("No colleges found under this quota for the given Rank/Score. Try another Quota(SQ/MNQ/MQ)");
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent in1 = new Intent(CollegePredictList.this, PredictInputActivity.class);
                    in1.putExtra("Mode", mode);
                    startActivity(in1);
                }
            });
            ad.show();

        }

        collegeAdapter = new CollegePredictListAdapter(this, R.layout.college_predict_list_item, collegeList);

        listview = findViewById(R.id.listCollegePredictView);
        listview.setItemsCanFocus(false);

        // A Student from the quick predictor sees only a popup with a count and a link to
        // subscriptions. The return skips the item, reveal and bookmark wiring below.
        if( isFromQP && sType.equals("Student"))
        {
            listview.setAdapter(null);
            Util.popuperwithRedirect("Congrats..!", "You have possibilities in "+db.getPossibilityCount(db.chkcollegeList)+" colleges",
                    context, SubscriptionsActivity.class,"See Colleges");
            return;
        }
        else
            listview.setAdapter(collegeAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto collegeList, which the adapter was built from.
                College college = collegeList.get(position);

                try {
                    // Masked entries cannot be opened
                    if( college.getName().contains(":XXXXXXXXX"))
                        return;

                    Intent in = new Intent(CollegePredictList.this, CollegeDetailsActivity.class);

                    in.putExtra("Mode", "Cutoff");
                    // putExtra replaces the earlier "Cutoff" value, so the PG predictor opens
                    // details in StateList mode.
                    if(mode.equalsIgnoreCase("PGPredictor"))
                        in.putExtra("Mode", "StateList");

                    in.putExtra("CID", college.getCid());
                    in.putExtra("CName", college.getName());
                    in.putExtra("CType", college.getType());
                    startActivity(in);
                }catch(Exception e){ e.printStackTrace();}

            }
        });

        Button b = findViewById(R.id.coll_predict_button_reveal);


        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollegePredictList.this, SubscriptionsActivity.class);
                intent.putExtra("mode", "revealrank");
                startActivity(intent);
            }
        });

        // The reveal button is for free tiers. Each listed paid tier hides it.
        if(sType.equals("Pearl") || sType.equals("Gold") || sType.equals("Platinum") || sType.equals("Titanium") || sType.equals("Diamond") || sType.equals("Emerald"))
            b.setVisibility(View.GONE);

        // The rank is reported only for non-PG rank searches. Score searches and PG predictions
        // are not reported.
        if(ascType.equalsIgnoreCase("AIR") && !mode.equalsIgnoreCase("PGPredictor")) {
            notifyAIRScore();
        }
        // Gold plan: keep only government colleges and renumber them
        if(sType.equals("Gold")){
            // This filtering runs after the empty-list dialog above, so that dialog reflects the
            // count before filtering.
            Iterator<College> colsItr = collegeList.iterator();
            while(colsItr.hasNext()){
                College c=colsItr.next();
                String colltype = c.getType();
                if(!colltype.contains("Govt")) {
                    colsItr.remove();
                }
            }
            // Names are expected as "number:name". "7:ABC College" becomes "1:ABC College", and
            // text after a second colon is dropped. A name without a colon keeps its text and does
            // not use up a number.
            int rcntr=1;
            for(College c : collegeList){
                String[] parts = c.getName().split(":");
                if(parts.length>1) {
                    c.setName(rcntr + ":" + parts[1]);
                    rcntr++;
                }
            }

        }

        // The button is found again below and its listener and animation are still set, even when
        // it is hidden here.
        if(!isCompare)
            findViewById(R.id.bookmark_fab).setVisibility(View.GONE);

        final Button fab = findViewById(R.id.bookmark_fab);
        fab.setOnClickListener(v -> {
            // The whole current list, including any Gold filtering, is saved as bookmarks before
            // FilterActivity opens in its own-colleges mode with the saved quick predictor score.
            SharedPrefManager.getInstance(context).saveBMColleges(collegeList);
            Intent in1 = new Intent(this, FilterActivity.class);
            in1.putExtra("mycols", true);
            in1.putExtra("score",SharedPrefManager.getInstance(context).getQPScore());
            startActivity(in1);
            });


        fab.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    /**
     * Formats today's usage as "count/limit". For example, count 3 and limit 10 give "3/10". When
     * the stored day is not today, it shows "0/limit" because the count has not yet been reset.
     */
    private String getLimitString(){

        int day= SharedPrefManager.getInstance(this).getDayCutoff();
        int limit= SharedPrefManager.getInstance(this).getCutoffLimit();
        int count= SharedPrefManager.getInstance(this).getCutoffCount();

        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if(day== today) {
            return count+"/"+limit;
        }else
            return "0"+"/"+limit;

    }

    // Counts today's views; returns true once the daily limit is reached
    private boolean checkLimit(){
        // Only the day of the year is compared. Each open after the first on the same day adds
        // one, so with a limit of 5 there are five opens and the sixth is blocked.
        int day= SharedPrefManager.getInstance(this).getDayCutoff();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if(day== today){
            int limit= SharedPrefManager.getInstance(this).getCutoffLimit();
            int count= SharedPrefManager.getInstance(this).getCutoffCount();
            // The count is not increased when blocked, so it stays at the limit.
            if(count>= limit)
                return true;
            else
                SharedPrefManager.getInstance(this).saveCutoffCount(count+1);

        }else{
            // The first open on a new day reloads the student data, stores today and sets the
            // count to 1 for this open.
            SharedPrefManager.getInstance(this).loadStudentData();
            SharedPrefManager.getInstance(this).saveDayCutoff(today);
            SharedPrefManager.getInstance(this).saveCutoffCount(1);
        }

        return false;
    }

    /**
     * Posts a usage event to notify-action.php. The notes are prefixed with the device notes from
     * Util.getNotes.
     */
    private void notifyAction(String action, String notes){

        String[] upload_url={NetworkApi.base_srv_url+"notify-action.php"};
        HashMap<String, String> postData = new HashMap<String, String>();

        postData.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        postData.put("action", action);
        postData.put("page", "Trial");
        postData.put("notes", Util.getNotes(context)+" : "+notes);
        postData.put("duration", "0");


        DataSender ds = new DataSender(postData);
        ds.execute(upload_url);
    }
    /**
     * Posts the fixed action "adaction" for this page, together with the student id and device
     * notes.
     */
    private void notifyAdClick(){
        String[] upload_url={NetworkApi.base_srv_url+"notify-action.php"};

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid",studid);
        postData.put("page","CollegePredictList");
        postData.put("action","adaction");
        postData.put("notes", Util.getNotes(context));
        postData.put("duration","0");

        DataSender ds = new DataSender(postData);
        ds.execute(upload_url);
    }

    /**
     * Sends the searched rank, score, state, quota and search type to notify-air-v2.php.
     */
    private void notifyAIRScore(){
        String[] upload_url={NetworkApi.base_srv_url+"notify-air-v2.php"};
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid",studid);
        postData.put("state",state);
        postData.put("air",air);
        postData.put("score", score);
        postData.put("quota", quota);
        postData.put("asctype", ascType);

        DataSender ds = new DataSender(postData);
        ds.execute(upload_url);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // finishAffinity closes every activity in this task before MainActivity starts, and
        // CLEAR_TOP reuses an existing MainActivity instance if one is running.
        if (id == R.id.action_home) {
            Intent in = new Intent(this, MainActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(in);

        }else if (id == R.id.action_settings) {
            Intent in = new Intent(this, SettingsActivity.class);
            startActivity(in);
        }
        return super.onOptionsItemSelected(item);
    }
}
