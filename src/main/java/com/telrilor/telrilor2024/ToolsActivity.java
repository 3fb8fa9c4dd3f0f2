/*
 * Runs one of three predictor screens, chosen by the "Mode" extra. The score-to-rank predictor and
 * the state/community rank predictor post form data to the server through DataSender. The quota
 * predictor works locally from DbHelper and reveals one card per predicted quota. onCreate wires a
 * single find button whose click handler depends on the mode, on whether rank input applies
 * (isair) and on the user's level. Server replies arrive as JSON strings in showResult, which
 * either fills the SR/CR card or builds a results dialog, and quota cards open CollegePredictList.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsActivity extends AppCompatActivity {

    Context context;
    TextView heading;
    Button find;
    String mode;
    /**
     * True when the quota screen takes an All India Rank instead of a score. It is set from the
     * configured date check for UG, forced true for PG and for a prefilled launch, and read by the
     * click handler at click time.
     */
    boolean isair = false;
    EditText inputAIR;
    TextView inputText;
    LinearLayout scoreLayout;
    TextView inputScore;
    String usertype;
    LinearLayout courseLayout;
    Spinner course_spinner;
    /**
     * Filled only when a PG quota prediction passes validation. For UG it stays empty but is still
     * passed to DbHelper and to the college list.
     */
    String course_selected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        context = this;
        heading = findViewById(R.id.heading);
        find = findViewById(R.id.find_btn);
        inputAIR = findViewById(R.id.predictedAIR);
        inputText = findViewById(R.id.inputText);

        scoreLayout = findViewById(R.id.scoreLayout);
        inputScore = findViewById(R.id.predictedSCORE);

        courseLayout = findViewById(R.id.courseselectLayout);
        course_spinner = findViewById(R.id.predictedcourseselect);

        Intent intent = getIntent();
        // Mode must be AIR, Quota or PredictSRCR for the find button to get a click handler; any
        // other value leaves it without one.
        mode = intent.getStringExtra("Mode");
        // These two extras are set by a caller that wants an immediate quota prediction; see the
        // prefill block after the mode branches.
        String air_pre = intent.getStringExtra("quotaPredictor");
        String score_pre = intent.getStringExtra("quotaPredictorScore");
        FirebaseConfig fc = new FirebaseConfig();
        String date = fc.getAirDate(context);
        String forugpg = fc.getForugpg(context);
        // For UG the rank-versus-score choice comes from comparing the configured date; for any
        // other configured level isair stays false here.
        if (forugpg.equalsIgnoreCase("UG")) {
            isair = MainActivity.compare_dates(date);
        }
        Log.i(Util.TAG, " isAIR Flag in Tools " + isair);

        usertype = SharedPrefManager.getInstance(context).getLevel();
        // PG always predicts by rank and needs a course, so the course spinner is shown and loaded
        // here; the AIR branch hides it again.
        if (usertype.equalsIgnoreCase("PG")) {
            isair = true;
            courseLayout.setVisibility(View.VISIBLE);
            DbHelper db = new DbHelper(context);
            ArrayList<String> courses = db.getAllPGCourses("PG");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, courses);
            course_spinner.setAdapter(adapter);
        }
        //For AIR Predictor

        if (mode.equals("AIR")) {

            courseLayout.setVisibility(View.GONE);
            heading.setText("AIR Predictor");
            inputAIR.setHint("Score");
            find.setOnClickListener(v -> {
                // Only an empty field is rejected, by giving it the error background; anything
                // else typed is passed straight on to parseDouble.
                if (inputAIR.getText() == null || inputAIR.getText().equals("") || inputAIR.getText().length() <= 0) {
                    inputAIR.setBackground(context.getDrawable(R.drawable.wrongback));
                } else {
                    String score = inputAIR.getText().toString();
                    String level = SharedPrefManager.getInstance(context).getLevel();
                    // UG scores are capped before sending, e.g. 720 becomes "715" while 700 is
                    // sent unchanged; other levels are not capped.
                    if (level.equalsIgnoreCase("UG") && Double.parseDouble(score) > 715) {
                        score = "715";
                    }
                    findAIR(context, score);
                }
            });//End setOnClickListener
        }//End Air Predictor

        else if (mode.equals("Quota")) {
            //Quota Predictor
            inputAIR.setHint("Score");
            // With rank input the hint and label switch to rank and the separate score field is
            // shown. That field is only checked for being non-empty; its value is not passed to
            // the prediction.
            if (isair) {
                inputAIR.setHint("All India Rank");
                inputText.setText("NEET Rank");
                scoreLayout.setVisibility(View.VISIBLE);
            }

            heading.setText("Quota Predictor");
            find.setOnClickListener(v -> {
                // toString on the field text does not return null here, so of the validation
                // checks below only the empty-string ones can fail.
                String values = inputAIR.getText().toString();
                String score = inputScore.getText().toString();
                try {
                    if (usertype.equalsIgnoreCase("UG")) {
                        // UG with rank needs both fields filled, while UG with score needs only
                        // the first. The entered number is saved as the quota-predictor score that
                        // the college-list tile in the tools menu passes on later.
                        if (isair && values != null && !values.equals("") && score != null && !score.equals("")) {
                            SharedPrefManager.getInstance(context).saveqpScore(Integer.parseInt(values));
                            findQUOTA(context, values, isair);
                        } else if (!isair && values != null && !values.equals("")) {
                            SharedPrefManager.getInstance(context).saveqpScore(Integer.parseInt(values));
                            findQUOTA(context, values, isair);

                        } else
                            Toast.makeText(context, "Please Enter Correct Value to Predict Quota", Toast.LENGTH_LONG).show();

                    } else if (usertype.equalsIgnoreCase("PG")) {
                        // For PG isair was forced true above, so both fields are required, and
                        // spinner position 0 counts as no course chosen.
                        if (isair && values != null && !values.equals("") && score != null && !score.equals("")) {
                            if (course_spinner.getSelectedItemPosition() > 0) {
                                SharedPrefManager.getInstance(context).saveqpScore(Integer.parseInt(values));
                                course_selected = course_spinner.getSelectedItem().toString();
                                Log.i(Util.TAG, " Selected Course " + course_selected);
                                findQUOTA(context, values, isair);
                            } else
                                Toast.makeText(context, "Please Enter Correct Value to Predict Quota", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(context, "Please Enter Correct Value to Predict Quota", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(context, "Please Enter Correct Value to Predict Quota", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    // Integer.parseInt on a non-integer entry such as 612.5 throws and lands here,
                    // as does any exception from findQUOTA, so the user sees this toast instead.
                    Toast.makeText(context, "Some Error Occured. Try Later", Toast.LENGTH_LONG).show();
                }

            });

        } else if (mode.equals("PredictSRCR")) {
            heading.setText("SR & CR Predictor");
            inputAIR.setHint("NEET Rank");
            inputText.setText("NEET Rank");
            find.setOnClickListener(v -> {
                // Same empty-only check as the AIR branch; the entered rank is sent under the
                // "score" key of the request.
                if (inputAIR.getText() == null || inputAIR.getText().equals("") || inputAIR.getText().length() <= 0) {
                    inputAIR.setBackground(context.getDrawable(R.drawable.wrongback));
                } else {
                    String score = inputAIR.getText().toString();
                    findSRCR(context, score);
                }
            });//End setOnClickListener
        }//End SRCRPredictor
        // A prefilled launch fills both fields, forces rank mode and clicks find, running
        // whichever handler the mode set. This must come after the listeners are set, or the click
        // would do nothing. The handler reads the isair field at click time, so it sees the true
        // set here.
        if (air_pre != null) {
            inputAIR.setHint("All India Rank");
            inputText.setText("NEET Rank");
            inputAIR.setText(air_pre);
            inputScore.setText(score_pre);
            isair = true;
            find.performClick();
        }

        // Hides the soft keyboard on any touch of the button; returning false lets the normal
        // click handling still run.
        find.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //Find the currently focused view, so we can grab the correct window token from it.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                return false;
            }
        });
    }


    /**
     * Sends the rank, the student's category looked up through DbHelper from the reserved
     * category, the state abbreviation and the student id. The PredictSRCR branch of showResult
     * expects the reply.
     */
    private void findSRCR(Context context, String score) {
        String urlSuffix = "mc-get-psrcr.php";
        String url = NetworkApi.base_srv_url + urlSuffix;

        DbHelper dbHelper = new DbHelper(context);
        String sid = SharedPrefManager.getInstance(context).getStudentId();
        String rcat = SharedPrefManager.getInstance(context).getRCategory();
        String scat = dbHelper.getSCategory(rcat);
        String state = SharedPrefManager.getInstance(context).getState();
        String stateabbr = dbHelper.getStateAbbrByName(state);
        HashMap<String, String> data = new HashMap<>();
        data.put("score", score);
        data.put("cat", scat);
        data.put("state", stateabbr);
        data.put("sid", sid);
        //Sending Data to php
        DataSender dataSender = new DataSender(data);
        dataSender.setToolsActivity(this);
        dataSender.execute(url);
    }

    //AIR Predictor
    public void findAIR(Context context, String score) {
        // Posts the possibly capped score, student id and level; the dialog branch of showResult
        // expects the reply.
        String urlSuffix = "mc-get-pair.php";
        String url = NetworkApi.base_srv_url + urlSuffix;

        String sid = SharedPrefManager.getInstance(context).getStudentId();
        HashMap<String, String> data = new HashMap<>();
        data.put("score", score);
        data.put("sid", sid);
        data.put("level", SharedPrefManager.getInstance(context).getLevel());

        //Sending Data to php
        DataSender dataSender = new DataSender(data);
        dataSender.setToolsActivity(this);
        dataSender.execute(url);

    }

    //Quota Predictor
    public void findQUOTA(Context context, String score, boolean AIR) {
        // Needs no network, unlike the other predictors. DbHelper returns quota codes for the
        // number, using course_selected for PG. Each code is matched to a view whose id is the
        // lowercase code plus "fees", e.g. AIQ to aiqfees.
        DbHelper dbHelper = new DbHelper(context);
        ArrayList<String> quotas;
        if (usertype.equalsIgnoreCase("PG"))
            quotas = dbHelper.predictQuotaPG(Integer.parseInt(score), AIR, course_selected);
        else
            quotas = dbHelper.predictQuota(Integer.parseInt(score), AIR);
        // The input card is hidden before the loop and the result card shown after it, even when
        // no quota matched.
        findViewById(R.id.findcard).setVisibility(View.GONE);
        for (int i = 0; i < quotas.size(); i++) {
            try {
                Log.i(Util.TAG, quotas.get(i) + " " + i + " " + quotas.size());
                // getIdentifier returns 0 for a code with no matching view. The resulting
                // exception is swallowed by the empty catch, so that quota is skipped and the loop
                // continues.
                findViewById(getResources().getIdentifier(quotas.get(i).toLowerCase() + "fees", "id", getPackageName())).setVisibility(View.VISIBLE);
                //Setting Click on card
                int index = i;
                // The same view lookup is repeated to attach the click; i is copied into index
                // because the lambda needs an effectively final value.
                findViewById(getResources().getIdentifier(quotas.get(i).toLowerCase() + "fees", "id", getPackageName())).setOnClickListener(v -> {
                    Intent inte = new Intent(ToolsActivity.this, CollegePredictList.class);
                    inte.putExtra("Mode", "PGPredictor");
                    // These four quota codes get the "Select Your State" placeholder instead of
                    // the user's saved state.
                    if (quotas.get(index).equals("AIQ") || quotas.get(index).equals("OPMQ") || quotas.get(index).equals("MNQ") || quotas.get(index).equals("NRI"))
                        inte.putExtra("State", "Select Your State");
                    else
                        inte.putExtra("State", SharedPrefManager.getInstance(context).getState());
                    inte.putExtra("Quota", quotas.get(index));
                    // AIR and Score both carry the first field's text, whichever kind of number it
                    // holds.
                    inte.putExtra("AIR", inputAIR.getText().toString());
                    inte.putExtra("Score", inputAIR.getText().toString());
                    inte.putExtra("Round", "All Rounds");
                    inte.putExtra("course", course_selected);
                    inte.putExtra("isCompare", true);
                    // ASC defaults to Score and is overwritten with AIR for rank-based
                    // predictions, because a second putExtra with the same key replaces the first.
                    inte.putExtra("ASC", "Score");
                    inte.putExtra("FROM_QP", true);
                    if (AIR) {
                        inte.putExtra("ASC", "AIR");
                    }
                    startActivity(inte);

                });
            } catch (Exception e) {

            }
        }
        findViewById(R.id.resultcard).setVisibility(View.VISIBLE);
    }

    /**
     * Parses a JSON reply, and all view work runs inside runOnUiThread so it can be called from a
     * background thread. The mode chosen in onCreate decides which key pattern is expected.
     */
    public void showResult(String data) {
        if (mode.equals("PredictSRCR")) {
            runOnUiThread(() -> {
                try {
                    JSONObject reader = new JSONObject(data);
                    // Keys are expected as rr1 up to rrN, with N the key count. If any is missing,
                    // getString throws and the catch only logs, so no card is shown.
                    int num = reader.length();
                    String[] dataArray = new String[num];
                    for (int i = 0; i < reader.length(); i++) {
                        dataArray[i] = reader.getString("rr" + (i + 1));
                    }
                    for (int j = 0; j < num; j++) {
                        if (dataArray[j] != null) {
                            Log.i(Util.TAG, "rr" + (j + 1) + "_text  = " + dataArray[j]);
                            TextView text_rank = findViewById(getResources().getIdentifier("rr" + (j + 1) + "_text", "id", getPackageName()));
                            // Uses append, not setText, so the value goes after any text the view
                            // already holds, and a second reply adds to it again.
                            text_rank.append(dataArray[j]);
                            Log.i(Util.TAG, "Data From SRCR " + dataArray[j]);

                            // The container whose id is rr1, rr2 and so on is made visible for
                            // each value read.
                            findViewById(getResources().getIdentifier("rr" + (j + 1), "id", getPackageName())).setVisibility(View.VISIBLE);
                        }

                    }
                    findViewById(R.id.predict_srcr_card).setVisibility(View.VISIBLE);
                    findViewById(R.id.findcard).setVisibility(View.GONE);
                } catch (JSONException ex) {
                    Log.i(Util.TAG, ex.toString());
                }

            });
        } else {
            runOnUiThread(() -> {
                try {
                    JSONObject reader = new JSONObject(data);
                    int num = reader.length();
                    String[] dataArray = new String[num];
                    for (int i = 0; i < reader.length(); i++) {
                        // Values are read as y1 to yN in order and later grouped three per dialog
                        // row; a missing key throws and the dialog is not shown.
                        dataArray[i] = reader.getString("y" + (i + 1));
                    }
                    int maxlen = 0;
                    for (int j = 0; j < num; j++) {
                        if (dataArray[j].length() > maxlen)
                            maxlen = dataArray[j].length();
                    }

                    // Left-pad every value to the longest length
                    for (int a = 0; a < num; a++) {
                        // Pads with leading spaces up to the longest value, e.g. with maxlen 4
                        // "150" becomes " 150" and "9" becomes "   9".
                        if (dataArray[a].length() < maxlen) {
                            int diff = maxlen - dataArray[a].length();
                            for (int k = 0; k < diff; k++)
                                dataArray[a] = " " + dataArray[a];

                        }
                    }

                    //Creating Alert Dialogue for Results

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Result");
                    builder.setCancelable(true);
                    builder.setIcon(R.drawable.logo);
                    TextView yearText = new TextView(context);

                    //Defining Params
                    LinearLayout.LayoutParams largeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout layout = new LinearLayout(context);
                    layout.setLayoutParams(largeParams);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    //Appending Data
                    yearText.setText("Year     MinRank     MaxRank");
                    yearText.setTextSize(15);
                    yearText.setTextColor(Color.BLACK);
                    layout.addView(yearText);

                    // There are num / 3 rows, so a trailing incomplete triple is dropped, e.g. 8
                    // values give two rows. y + inter[k] works out to 3y, 3y+1 and 3y+2: row 1
                    // reads 3, 4, 5 and row 4 reads 12, 13, 14. The switch covers rows 0 to 4;
                    // from row 5 inter stays all zero and the row shows dataArray[y] three times.
                    for (int y = 0; y < num / 3; y++) {
                        int[] inter = new int[3];
                        switch (y) {
                            case 0:
                                inter[0] = 0;
                                inter[1] = 1;
                                inter[2] = 2;
                                break;
                            case 1:
                                inter[0] = 2;
                                inter[1] = 3;
                                inter[2] = 4;
                                break;
                            case 2:
                                inter[0] = 4;
                                inter[1] = 5;
                                inter[2] = 6;
                                break;
                            case 3:
                                inter[0] = 6;
                                inter[1] = 7;
                                inter[2] = 8;
                                break;
                            case 4:
                                inter[0] = 8;
                                inter[1] = 9;
                                inter[2] = 10;
                                break;
                        }

                        TextView tv = new TextView(context);
                        String s = dataArray[y + inter[0]] + "   " + dataArray[y + inter[1]] + "   " + dataArray[y + inter[2]];
                        tv.setText(s);
                        tv.setTextSize(15);
                        tv.setTextColor(Color.BLACK);
                        layout.addView(tv);

                    }  //End for loop

                    // Padding is in pixels: left 50, top 10, right 40, bottom 50.
                    layout.setPadding(50, 10, 40, 50);
                    builder.setView(layout);

                    //Displaying data
                    if (!isFinishing()) builder.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(Util.TAG, "AIR Predictor");

            });//runOnUI
        }//End Else ForPREDICTOR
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
                intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finishAffinity closes this task's activities before MainActivity is started, so
                // Back does not return to the predictor.
                finishAffinity();

                startActivity(intt);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
