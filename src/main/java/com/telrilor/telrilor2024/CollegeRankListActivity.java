/*
 * Lists colleges ranked by one factor, optionally within a state and a course, with a promo
 * banner, a daily view limit and an upgrade button. onCreate does all the work: it reads the
 * ranking request from the intent, enforces the daily limit shared with the predict list screen,
 * picks a query by mode, then shows the results. For the Gold plan it also filters and renumbers
 * the results. Two static flags link this screen to others: mycolls is set here from the intent,
 * and CollegeRankingActivity.courseRank is cleared on Back.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.CollegeRankListAdapter;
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

public class CollegeRankListActivity extends AppCompatActivity {

    /**
     * Static, so it holds the last launch's value for any code that reads it until another launch
     * sets it again.
     */
    public static boolean mycolls=false;
    private ArrayList<College> collegeList;
    ListView listview;
    CollegeRankListAdapter collegeAdapter;
    Context context;
    /**
     * These hold the intent extras. action is the ranking factor and also appears in the title.
     */
    String mode, course, action, state, studid;
    String adaction;
    String adnotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_college_rank_list);

        FirebaseConfig fc = new FirebaseConfig();
        String promoimg= fc.getPromoImage(context);
        adnotes= fc.getPromoText(context);
        adaction= fc.getPromoAction(context);

        mode = getIntent().getStringExtra("Mode");
        course = getIntent().getStringExtra("Course");
        action = getIntent().getStringExtra("Action");
        state = getIntent().getStringExtra("State");
        mycolls= getIntent().getBooleanExtra("mycolls",false);

        studid= SharedPrefManager.getInstance(this).getStudentId();

        Log.i(Util.TAG, "Action: " + action + " Mode: " + mode + " course: "+ course);
        setTitle("TelriLor-(Rank:" + action + ")");

        // Runs before any query, using the same daily counters as the predict list screen. When
        // over the limit, it redirects with mode "limitcutoff", clears the task and skips the rest
        // of setup.
        if(checkLimit()){
            Intent in = new Intent(this, SubscriptionsActivity.class);
            in.putExtra("mode","limitcutoff");
            startActivity(in);
            finishAffinity();
            finish();
            return;
        }

        ImageView promoimgview = findViewById(R.id.college_promo_ad);
        // URLs of five characters or fewer count as no promo, and the view is cleared instead of
        // loaded.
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
                Intent in = new Intent(CollegeRankListActivity.this, OneOnOneActivity.class);
                startActivity(in);
            }
        });
        String stypepromo = SharedPrefManager.getInstance(context).getSubType();
        // Pearl subscribers and one fixed student id never see the banner.
        if(stypepromo.equals("Pearl") || SharedPrefManager.getInstance(context).getStudentId().equals("49753"))
            promoimgview.setVisibility(View.GONE);

        DbHelper db = new DbHelper(this);
        String sType= SharedPrefManager.getInstance(this).getSubType();

        // PGRanker with the AllIndiaRank factor uses the PG all-India query. Other PG factors use
        // the PG query with the course. Any other mode ranks by action and state only, ignoring
        // course.
        if(mode.equalsIgnoreCase("PGRanker")){
            if(action.equalsIgnoreCase("AllIndiaRank")){
                collegeList = db.getRankedPGAIRColleges(action, course, state,sType);
            } else {
                collegeList = db.getRankedPGColleges(action, course, state,sType);
            }
        }else{
            collegeList = db.getRankedColleges(action, state,sType);
        }

        // Gold plan: keep only government colleges and renumber them
        if(sType.equals("Gold")){
            Iterator<College> colsItr = collegeList.iterator();
            while(colsItr.hasNext()){
                College c=colsItr.next();
                String colltype = c.getType();
                if(!colltype.contains("Govt")) {
                    colsItr.remove();
                }
            }
            // Renumbers the remaining "number:name" entries from 1. "12:XYZ College" becomes
            // "1:XYZ College", and names without a colon keep their text and number.
            int rcntr=1;
            for(College c : collegeList){
                String[] parts = c.getName().split(":");
                if(parts.length>1) {
                    c.setName(rcntr + ":" + parts[1]);
                    rcntr++;
                }
            }

        }

        // Checked after the Gold filter, which may empty the list. OK opens the ranking screen
        // with the same mode without finishing this one. The empty list is still wired up below.
        if(collegeList.size()==0){
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setTitle("Empty Results");
            ad.setMessage("No colleges found. Try another factor");
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent in1 = new Intent(CollegeRankListActivity.this, CollegeRankingActivity.class);
                    in1.putExtra("Mode", mode);
                    startActivity(in1);
                }
            });
            ad.show();
        }

        collegeAdapter = new CollegeRankListAdapter(this, R.layout.college_rank_list_item, collegeList);

        listview = findViewById(R.id.listCollegeRankView);
        listview.setItemsCanFocus(false);
        listview.setAdapter(collegeAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index collegeList directly, the list the adapter was built with.
                College college = collegeList.get(position);
                // Masked entries cannot be opened
                if( college.getName().contains(":XXXXXXXXX"))
                    return;
                try {
                    Intent in = new Intent(CollegeRankListActivity.this, CollegeDetailsActivity.class);
                    // Both branches send StateList, so the PG flag does not change the mode here.
                    if (college.getPGFlag())
                        in.putExtra("Mode", "StateList");
                    else
                        in.putExtra("Mode", "StateList");
                    in.putExtra("CID", college.getCid());
                    in.putExtra("CName", college.getName());
                    in.putExtra("CType", college.getType());
                    startActivity(in);
                }catch(Exception e){ e.printStackTrace();}
            }
        });

        Button b = findViewById(R.id.cr_button_reveal);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollegeRankListActivity.this, SubscriptionsActivity.class);
                intent.putExtra("mode", "revealrank");
                startActivity(intent);
            }
        });
        // The reveal button is for free tiers. Each listed paid tier hides it.
        if(sType.equals("Gold") || sType.equals("Platinum") || sType.equals("Titanium") || sType.equals("Pearl") || sType.equals("Diamond") || sType.equals("Emerald"))
            b.setVisibility(View.GONE);

    }

    /**
     * Posts the fixed action "adaction" for this page, with the student id and device notes.
     */
    private void notifyAdClick(){
        String[] upload_url={NetworkApi.base_srv_url+"notify-action.php"};

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid",studid);
        postData.put("page","CollegeRankList");
        postData.put("action","adaction");
        postData.put("notes", Util.getNotes(context));
        postData.put("duration","0");

        DataSender ds = new DataSender(postData);
        ds.execute(upload_url);
    }

    // Counts today's views; returns true once the daily limit is reached
    private boolean checkLimit(){
        // Only the day of the year is compared. With a limit of 3, a new day starts at 1, reaches
        // 3 on the third open, and blocks the fourth.
        int day= SharedPrefManager.getInstance(this).getDayCutoff();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if(day== today){
            int limit= SharedPrefManager.getInstance(this).getCutoffLimit();
            int count= SharedPrefManager.getInstance(this).getCutoffCount();
            if(count>= limit)
                return true;
            else
                SharedPrefManager.getInstance(this).saveCutoffCount(count+1);

        }else{
            // The first open on a new day reloads the student data, stores today and counts this
            // open as 1.
            SharedPrefManager.getInstance(this).loadStudentData();
            SharedPrefManager.getInstance(this).saveDayCutoff(today);
            SharedPrefManager.getInstance(this).saveCutoffCount(1);
        }

        return false;
    }

    /**
     * Returns "count/limit" for today, or "0/limit" when the stored day is older. For example,
     * count 2 and limit 5 give "2/5".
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
    @Override
    public void onBackPressed() {
        // Clears the ranking screen's static course flag before returning to it.
        CollegeRankingActivity.courseRank=false;
        super.onBackPressed();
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

        // finishAffinity closes this task's activities, then MainActivity starts, and CLEAR_TOP
        // reuses an existing instance if one is running.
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
