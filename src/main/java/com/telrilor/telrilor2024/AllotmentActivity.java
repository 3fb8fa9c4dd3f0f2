/*
 * Shows the allotment rows for one college and course in a list with two tabs, a user tab and a
 * full tab, reading the rows from local tables through DbHelper. onCreate takes the college,
 * quota, level and course from the launching Intent and the subscription tier and category from
 * SharedPrefManager, then simulates a tab click so that tab's listener picks the query. Each
 * listener hands its result and the source table name to changeList, which swaps the adapter. When
 * the result is empty, changeList asks for an upgrade, reports no data, or offers to clear and
 * re-download the table. The five listed tiers gate the full tab and, outside a stored UG level,
 * the whole list.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.AllotmentListAdapter;
import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.Cutoff;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;

import java.util.ArrayList;

public class AllotmentActivity extends AppCompatActivity {
    /**
     * Both hold this activity, for use inside the click listeners and the reload dialog.
     */
    AllotmentActivity activity;
    TextView collegeName;
    Context context;
    int cid;
    /**
     * sCategory and aiqCategory are DbHelper lookups from rCategory; with quota and cname they
     * configure every adapter built here.
     */
    String rCategory,sCategory, aiqCategory, quota, cname, sid;
    public ArrayList<Cutoff> cutoffList;
    ListView allotsList;
    AllotmentListAdapter cutoffAdapter;
    LinearLayout allot_user_tab;
    boolean isGovtCollege;
    Button mcUser, allStudents;
    String subType;
    String mode,level;
    String course = "";
    String cType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allotment);

        context = this;
        activity = this;
        DbHelper dbHelper = new DbHelper(context);
        mode = getIntent().getStringExtra("Mode");
        quota = getIntent().getStringExtra("Quota");
         level = getIntent().getStringExtra("Level");
        cType = getIntent().getStringExtra("CType");
        // A missing CType counts as government. Otherwise only values starting with "Govt" or
        // "Government" set the flag, and both checks are needed because "Government" does not
        // start with "Govt". Any other value leaves the field at false.
        if(cType != null){
        if(cType.startsWith("Govt")) isGovtCollege = true;
        else if(cType.startsWith("Government")) isGovtCollege = true;
        }else {
            isGovtCollege = true;
        }
        // When the state Platinum check fails, the flag is forced true whatever CType said.
        if(!Util.isPlatinumForState(context)) isGovtCollege=true;

        sid = SharedPrefManager.getInstance(this).getStudentId();
        cid = getIntent().getIntExtra("CID",0);
        cname = getIntent().getStringExtra("CName");
        course= getIntent().getStringExtra("Course");
        subType = SharedPrefManager.getInstance(this).getSubType();
        rCategory = SharedPrefManager.getInstance(this).getRCategory();
        sCategory = dbHelper.getSCategory(rCategory);
        aiqCategory = dbHelper.getAIQCategory(rCategory);
        collegeName = findViewById(R.id.text_allot_cname);
        mcUser = findViewById(R.id.allot_mc_user);

        allStudents = findViewById(R.id.allot_full);
        allotsList = findViewById(R.id.allotlistview);
        allot_user_tab = findViewById(R.id.allot_user_tab);

        collegeName.setText(cname +"\n"+ course);
        // This is the starting list from the user table. For UG and PG the simulated click below
        // replaces it; for any other level it stays.
        cutoffList = dbHelper.getMCAllot(cid,quota);
        cutoffAdapter = new AllotmentListAdapter(this,R.layout.allotment_list_item,cutoffList);
        cutoffAdapter.setSubTypeAndCategory(quota,cname,sCategory, aiqCategory);
        allotsList.setAdapter(cutoffAdapter);

        // This listener branches on the level stored in preferences, not on the Intent's Level. UG
        // queries by cid and quota, and PG also passes course. For any other stored level the list
        // is left as it was, but the slide still plays.
        mcUser.setOnClickListener(v -> {
            mcUser.setBackgroundTintList(getColorStateList(R.color.themeblue));
            allStudents.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            mcUser.setTextColor(Color.WHITE);
            allStudents.setTextColor(Color.WHITE);
            if(SharedPrefManager.getInstance(context).getLevel().equals("UG")) {
                changeList(dbHelper.getMCAllot(cid, quota), "mc_mcallot");
            }else if(SharedPrefManager.getInstance(context).getLevel().equals("PG")) {
                changeList(dbHelper.getMCAllotPG(cid, quota,course), "mc_mcallotpg");
            }
            slidefromLeft(allotsList);
        });

        // Only the five listed tiers may open the full list, and this branch uses the Intent's
        // Level. Any other tier gets an upgrade popup leading to SubscriptionsActivity, and the
        // tab colours and list stay unchanged.
        allStudents.setOnClickListener(v ->{
                if (subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold")|| subType.equals("Diamond")|| subType.equals("Emerald")){
                    allStudents.setBackgroundTintList(getColorStateList(R.color.themeblue));
                    mcUser.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                    allStudents.setTextColor(Color.WHITE);
                    mcUser.setTextColor(Color.WHITE);
                // PG runs the same query, and checks the same table, as the PG user tab.
                if(level.equals("PG")) {
                    changeList(dbHelper.getMCAllotPG(cid, quota, course), "mc_mcallotpg");
                } else {
                    changeList(dbHelper.getMCAllotFull(cid, quota), "mc_mcallotfull");
                }
                    slidefromRight(allotsList);
                } else {

                    // If the class lookup throws ClassNotFoundException, no popup is shown and
                    // nothing else happens.
                    try {
                        Util.popuperwithRedirect("Upgrade to Premium","Your current plan is not enough to see full allotment details. Please upgrade your current plan to see full allotment details.",
                                context, Class.forName("com.telrilor.telrilor2024.SubscriptionsActivity"),
                                "See Plans","full_allotment");
                    } catch (ClassNotFoundException e) {

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        });

        // Picks the starting tab. PG selects the full tab and hides the tab bar, so only that list
        // is reachable. Any level other than UG or PG also hides the bar and keeps the starting
        // user-table list.
        if(level.equals("UG")) {
            mcUser.performClick();
        } else if(level.equals("PG")) {
            allStudents.performClick();
            allot_user_tab.setVisibility(View.GONE);
        } else {
            allot_user_tab.setVisibility(View.GONE);
        }

        // Outside a stored UG level, a tier not among the five clears the adapter, so the list is
        // empty even when a query returned rows. For example, with stored level PG and such a
        // tier, the simulated full-tab click shows the upgrade popup and then the list is emptied
        // here.
        if(!SharedPrefManager.getInstance(context).getLevel().equals("UG")){
            if(!(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold")|| subType.equals("Diamond")|| subType.equals("Emerald")))allotsList.setAdapter(null);
        }
    }

    /**
     * Builds a fresh adapter over templist, configured like the first one. table names the local
     * table the rows came from and is read only when templist is empty. The adapter is attached at
     * the end in every case, so an empty list sits behind any dialog shown.
     */
    public void changeList(ArrayList<Cutoff> templist,String table) {
        cutoffAdapter = new AllotmentListAdapter(this,R.layout.allotment_list_item,templist);
        cutoffAdapter.setSubTypeAndCategory(quota,cname,sCategory, aiqCategory);
        if (templist.isEmpty()) {
            try {
                Log.i(Util.TAG, "Allot Sub " + subType);
                if (!(subType.equals("Platinum") || subType.equals("Pearl") || subType.equals("Gold")|| subType.equals("Diamond")|| subType.equals("Emerald"))) {
                    Util.popuperwithRedirect("Upgrade to Premium", "Your current plan is not enough to see full allotment details. Please upgrade your current plan to see allotment details.",
                            context, Class.forName("com.telrilor.telrilor2024.SubscriptionsActivity"),
                            "See Plans", "full_allotment");
                } else {
                    DbHelper dbHelper = new DbHelper(context);
                    // The row count of the whole table tells two cases apart. For example, 350
                    // rows means the table is filled but holds nothing for this college, so the
                    // unavailable popup shows. A count of 0 means the table is empty, so the
                    // reload dialog is offered instead.
                    int total = dbHelper.getTableRowCount(table);
                    if (total != 0) {
                        Util.popuperwithRedirect("Allotment Unavailable", "Allotment not available for the selected college", context, Class.forName("com.telrilor.telrilor2024.MainActivity"),
                                "Home");
                    } else {
                        //allotment table is empty, so offer to reload it
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle("Reload Allotment");
                        alertDialogBuilder.setMessage("Please reload the cutoff to see Allotment Details");
                        alertDialogBuilder.setIcon(R.drawable.logo);
                        alertDialogBuilder.setPositiveButton("Reload Allotment",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The reload flag is set before the download and
                                        // cleared when it ends, in the catch too.
                                        activity.runOnUiThread(() -> {
                                            try {
                                                DbHelper dbHelper = new DbHelper(activity);
                                                SharedPrefManager.getInstance(activity).setAllotLoading(true);
                                                Toast.makeText(context, "Wait for few seconds...Downloading Allotments", Toast.LENGTH_LONG).show();
                                                // This block branches on the level stored in
                                                // preferences, not on the table argument.
                                                String level = SharedPrefManager.getInstance(context).getLevel();
                                                if (level.equals("UG")) {
                                                    // The table is cleared before downloading so it
                                                    // holds only fresh rows. Each refills the table that
                                                    // the row count checked: the user tab's, or the full.
                                                    if (table.equals("mc_mcallot")) {
                                                        dbHelper.deleteAllAllots(table);
                                                        dbHelper.getMCAllotFromServer();
                                                    } else {
                                                        dbHelper.deleteAllAllots("mc_mcallotfull");
                                                        dbHelper.getMCAllotFullFromServerNew();
                                                    }

                                                    Log.i(Util.TAG, " Allotment Added");

                                                    // After the reload, CutoffMenuActivity is opened on
                                                    // top; this activity is not finished.
                                                    Intent intent = new Intent(context, CutoffMenuActivity.class);

                                                    startActivity(intent);


                                                } else if (level.equals("PG")) {
                                                    dbHelper.deleteAllAllots("mc_mcallotpg");
                                                    dbHelper.getMCAllotPGFromServer();
                                                    Log.i(Util.TAG, Util.PREVIOUS_YEAR + " Added");
                                                    Intent intent = new Intent(context, CutoffMenuActivity.class);
                                                    startActivity(intent);
                                                }

                                                Log.i(Util.TAG, "ALL Cutoff Loaded");
                                                Toast.makeText(context, "Cutoff Loaded", Toast.LENGTH_LONG).show();
                                                // The reloaded-today flag is set only when the block
                                                // gets here without an exception.
                                                SharedPrefManager.getInstance(context).setAllotReloadedToday(true);
                                                SharedPrefManager.getInstance(activity).setAllotLoading(false);


                                            } catch (Exception ex) {
                                                // The toast is wrapped in its own try, so a failure
                                                // while showing it cannot skip the stack trace
                                                // below.
                                                SharedPrefManager.getInstance(activity).setAllotLoading(false);
                                                try {
                                                    Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                                                } catch (Exception toastException) {
                                                    toastException.printStackTrace();
                                                }
                                                ex.printStackTrace();

                                            }
                                        });

                                    }
                                });
                        alertDialogBuilder.show();
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        allotsList.setAdapter(cutoffAdapter);
    }

    public void slidefromRight(View v){

        // Starts the list one view width to the right and moves it to rest over 500 ms. For
        // example, a width of 1080 starts it at +1080. Before the first layout getWidth() returns
        // 0, so the click simulated from onCreate moves it by nothing.
        TranslateAnimation animate = new TranslateAnimation(v.getWidth(),0,0,0);
        animate.setDuration(500);
        v.startAnimation(animate);
    }

    public void slidefromLeft(View v){
        // Mirrors slidefromRight: the list starts one width to the left, at -width.
        TranslateAnimation animate = new TranslateAnimation(-v.getWidth(),0,0,0);
        animate.setDuration(500);
        v.startAnimation(animate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // finishAffinity closes this activity and those below it with the same affinity, and then
        // MainActivity is started with CLEAR_TOP.
        if(id == R.id.action_home){
            Intent home = new Intent(this,MainActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishAffinity();
            startActivity(home);
        }else if(id == R.id.action_settings){
            Intent settings = new Intent(this,SettingsActivity.class);
            startActivity(settings);
        }
        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }
}
