/*
 * Lists colleges for a state from the local DbHelper database, narrows them by a college-type
 * spinner, and routes taps to CategoryActivity or CollegeDetailsActivity. The intent extras Mode,
 * Quota, SID, SName, Stype and Course, plus the stored preference level, decide which query
 * loadCollegeList runs. loadCollegeList runs once from onCreate and again each time the spinner
 * changes the filter field; each run rebuilds the adapter and the click listener. The title shows
 * today's cutoff count against the daily limit and is refreshed in onCreate, onStart and onResume.
 * A promo image from FirebaseConfig opens OneOnOneActivity when tapped.
 */
package com.telrilor.telrilor2024;

import static com.telrilor.telrilor2024.util.NetworkApi.base_srv_url;
import static com.telrilor.telrilor2024.util.Util.TAG;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.CollegeListAdapter;
import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.College;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.DownloadImageTask;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class CollegeActivity extends AppCompatActivity {
    CollegeListAdapter collegeAdapter;
    ListView listview;
    private ArrayList<College> collegeList;
    int sid;
    /**
     * Mode, quota and sname come from the launching intent; course and level may fall back to
     * defaults in onCreate.
     */
    String mode, quota,level, course, sname,sType,studid;
    String adnotes, adaction;
    Context context;
    private Spinner ctypefilter;
    /**
     * Holds the spinner's last applied value; it starts as "All", so the first load is unfiltered.
     */
    String filter="All";
    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on start and resume so the title picks up a count that changed on a screen
        // opened from here.
        String limitstr = getLimitString();
        setTitle("TelriLor - Pick (" + limitstr + ")-" + sname);
    }
    @Override
    protected void onResume() {
        super.onResume();
        String limitstr = getLimitString();
        setTitle("TelriLor - Pick (" + limitstr + ")-" + sname);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college);

        Intent i = getIntent();
        mode = i.getStringExtra("Mode");
        quota = i.getStringExtra("Quota");
        sid = i.getIntExtra("SID", 0);
        studid = SharedPrefManager.getInstance(CollegeActivity.this).getStudentId();
        sname = i.getStringExtra("SName");

        sType = i.getStringExtra("Stype");
        course = i.getStringExtra("Course");
        // With no Course extra, the queries use "MBBS".
        if(course == null) course = "MBBS";

        SharedPreferences preferences = getSharedPreferences("com.telrilor.telrilor_preferences", MODE_PRIVATE);
        // Level comes from the app's preference file and defaults to "ALL" when unset.
        level = preferences.getString("level","ALL");

        Log.i(TAG, " Details in College Activity is  " + mode + "\t" + course + "\t" + quota + "\t" + level);

        // Blank instead of null, so the title does not end in "null"; this runs before the first
        // setTitle.
        if(sname==null) sname = "";

        String limitstr = getLimitString();
        setTitle("TelriLor - Pick (" + limitstr + ")-" + sname);

        context = this;

        ctypefilter = findViewById(R.id.ctypefilter);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, Util.collegefilter);
        ctypefilter.setAdapter(adapter);
        // Once laid out, the spinner reports its initial selection, "All": the list loaded at the
        // end of onCreate already shows it, so only a changed filter reloads.
        ctypefilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = ctypefilter.getSelectedItem().toString();
                if (selected.equals(filter)) return;
                filter = selected;
                loadCollegeList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        FirebaseConfig config = new FirebaseConfig();
        String image = config.getPromoImage(context);
        adnotes = config.getPromoText(context);
        adaction = config.getPromoAction(context);
        ImageView img = findViewById(R.id.college_promo_ad);
        // A URL of five characters or fewer, including an empty string, counts as no ad, and the
        // image is cleared.
        if (image.length() > 5) {
            img.setAdjustViewBounds(true);
            new DownloadImageTask(img).execute(image);
        } else {
            img.setAdjustViewBounds(false);
            img.setImageBitmap(null);
        }

        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(CollegeActivity.this,OneOnOneActivity.class);
                startActivity(i);
            }
        });


        loadCollegeList();
        // The promo is hidden for the "Pearl" subscription and for one fixed student ID.
        if((SharedPrefManager.getInstance(context).getSubType().equals("Pearl")) || SharedPrefManager.getInstance(context).getStudentId().equals("49753")){
            img.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the query by mode first, then by level for StateList. For example, with mode
     * "StateList" and the default level "ALL", no level branch matches and getAllPGColleges is
     * used. Government and Private both call getAllPvtColleges, with false and true respectively.
     * Any unlisted mode falls through to getAllColleges.
     */
    private void loadCollegeList() {
        DbHelper admdb = new DbHelper(this);
        if (mode.equals("Government")) {
            collegeList = admdb.getAllPvtColleges(sid, false);
        } else if (mode.equals("Private")) {
            collegeList = admdb.getAllPvtColleges(sid, true);
        } else if (mode.equals("Cutoff")) {
            collegeList = admdb.getAllColleges(sid,mode,quota,course);
        } else if(level.equals("SS") && mode.equals("StateList")){
            collegeList = admdb.getAllSSColleges(sid,mode,quota,course);
        } else if(level.equals("PG") && mode.equals("StateList")){
            collegeList = admdb.getAllPGColleges(sid,mode,quota,course);
        } else if (level.equals("UG") && mode.equals("StateList")){
            collegeList = admdb.getAllColleges(sid,mode,quota,course);
        }else if (mode.equals("StateList")){
            collegeList = admdb.getAllPGColleges(sid,mode,quota,course);
        } else {
            collegeList = admdb.getAllColleges(sid, mode, quota, course);
        }

        // Filter the list by the selected college type
        if(!filter.equalsIgnoreCase("All")){
            Iterator<College> it = collegeList.iterator();
            // "Private" is compared ignoring case, "Deemed" only exactly; any other non-All value
            // keeps types starting with "Govt", case-sensitively.
            if(filter.equalsIgnoreCase("Private")) {
                while (it.hasNext()) {
                    College c = it.next();
                    // Each logged row runs an extra PG name lookup in the database.
                    Log.i(TAG, "College Type is " + c.getType() + " " + admdb.getPGCollegeNameByID(c.getCid()));
                    if (c.getType().equalsIgnoreCase("Private"))
                        continue;
                    it.remove();
                }
            } else if(filter.equals("Deemed")) {
                while (it.hasNext()) {
                    College c = it.next();
                    if (c.getType().equalsIgnoreCase("Deemed University"))
                        continue;
                    it.remove();
                }
            }else {
                while (it.hasNext()) {
                    College c = it.next();
                    Log.i(TAG, "College Type is " + c.getType());
                    if (c.getType().startsWith("Govt"))
                        continue;
                    it.remove();
                }
            }
        }

        // A new adapter and click listener are set on every reload, so clicks always index the
        // current filtered list.
        collegeAdapter = new CollegeListAdapter(this, R.layout.college_list_item, collegeList);
        listview = findViewById(R.id.listCollegeView);

        listview.setItemsCanFocus(false);
        listview.setAdapter(collegeAdapter);

        // Routing: Cutoff, StateList with a quota, and SearchName with Stype "Cutoff" go to
        // CategoryActivity; everything else goes to CollegeDetailsActivity. The branches below
        // change only the mode and quota handed on, so later reloads keep this screen's own.
        listview.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent ni;
            // Local copies shadow the fields, so the per-branch changes below reach only the
            // outgoing intent.
            String mode = this.mode, quota = this.quota;
            College c = collegeList.get(i);
            try {
                // Routing examples: mode "Cutoff" goes to CategoryActivity. StateList with a null
                // quota goes to CollegeDetailsActivity. Mode "Private" goes to
                // CollegeDetailsActivity with Mode "StateList".
                if (mode.equals("Cutoff")) {
                    ni = new Intent(CollegeActivity.this, CategoryActivity.class);
                } else if (mode.equals("StateList") && (quota==null)) {
                    ni = new Intent(this, CollegeDetailsActivity.class);
                    ni.putExtra("Course", course);
                } else if (mode.equals("StateList") && (quota!=null)) {
                    ni = new Intent(this, CategoryActivity.class);
                    ni.putExtra("Course", course);
                } else if (mode.equals("SearchName") && sType!=null && sType.equalsIgnoreCase("Cutoff")) {
                    ni = new Intent(this, CategoryActivity.class);
                    // Search results reached from the cutoff flow pass quota "search" to
                    // CategoryActivity.
                    quota = "search";
                } else {
                    ni = new Intent(this, CollegeDetailsActivity.class);
                    mode = "StateList";
                }
                ni.putExtra("Mode",mode);
                ni.putExtra("Level",level);
                ni.putExtra("Quota", quota);

                ni.putExtra("SID", sid);
                ni.putExtra("SName", sname);
                ni.putExtra("CID", c.getCid());
                ni.putExtra("CName", c.getName());
                ni.putExtra("CType", c.getType());
                Log.i(TAG,"Goes to CollegeActivity with Mode:" + mode + " Level:" + level + " Mode:" + mode + " Sid:" + sid + " Course:" + course + " Quota:" + quota);
                startActivity(ni);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // An empty result, including one emptied by the type filter, shows a dialog whose OK
        // button opens CutoffMenuActivity in "AllCutoff" mode.
        if (collegeList.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Data Not Available");
            builder.setMessage("Requested Type of Colleges are Not available in the selected State...");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(CollegeActivity.this, CutoffMenuActivity.class);
                    i.putExtra("Mode", "AllCutoff");
                    startActivity(i);
                }
            });
            builder.show();
        }
    }

    /**
     * The stored count applies only on the stored day of the year. For example, with a stored day
     * of 120, count 3 and limit 10, day 120 gives "3/10" and any other day gives "0/10".
     */
    private String getLimitString(){
        int day = SharedPrefManager.getInstance(this).getDayCutoff();
        int limit = SharedPrefManager.getInstance(this).getCutoffLimit();
        int count = SharedPrefManager.getInstance(this).getCutoffCount();
        Calendar calendar = Calendar.getInstance();
        int cday = calendar.get(Calendar.DAY_OF_YEAR);
        if (day == cday)
            return (count + "/" + limit);
        else
            return ("0/" + limit);
    }

    /**
     * Posts the ad tap to notify-action.php in the background through DataSender. In Private mode
     * it also upgrades the customer: to "ABR" when the ad action is "AbroadGuidance", otherwise to
     * "PVT". Other modes report the Govt page and upgrade nothing.
     */
    private void notifyAdClick(){
        String url = base_srv_url + "notify-action.php";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sid", studid);
        if(mode.equals("Private")) {
            hashMap.put("page","Private-CollegeList");
            if(adaction.equals("AbroadGuidance"))
                Util.upgradeCustomer(context,"ABR");
            else
                Util.upgradeCustomer(context,"PVT");
        } else {
            hashMap.put("page", "Govt-CollegeList");
        }
        hashMap.put("action", "adaction");
        hashMap.put("notes", Util.getNotes(context));
        hashMap.put("duration", "0");

        DataSender task = new DataSender(hashMap);
        // passes values for the urls string array
        task.execute(url);
    }

    //methods for Application bar menu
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
        switch (id){
            case R.id.action_settings:
                // Settings opens on top, so back returns to this list.
                Intent i = new Intent(this,SettingsActivity.class);
                startActivity(i);
                break;
            case R.id.action_home:
                Intent hi = new Intent(this,MainActivity.class);
                // finishAffinity closes this screen and those below it in the task before
                // MainActivity starts, so back from home does not return here.
                hi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishAffinity();
                startActivity(hi);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
