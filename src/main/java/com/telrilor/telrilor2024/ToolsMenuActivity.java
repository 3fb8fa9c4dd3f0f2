/*
 * Shows the tools menu, whose tiles open the rank and quota predictors, the saved college list, a
 * test screen and the timeline. The state/community rank tile first asks the server, through
 * isSRCR and DataSender, whether data exists for the user's state. showResult takes that reply and
 * either shows a notice or opens ToolsActivity in PredictSRCR mode. The LEVEL extra only controls
 * whether that tile is shown.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;

import java.util.HashMap;

public class ToolsMenuActivity extends AppCompatActivity {
    String level;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_menu);
        context = this;
        Intent intent = getIntent();
        // May be null, in which case the SR/CR card stays visible as it does for UG.
        level = intent.getStringExtra("LEVEL");
        ImageView pair_image = findViewById(R.id.pair_img);
        pair_image.setOnClickListener(view -> {
            Intent intent1 = new Intent(ToolsMenuActivity.this, ToolsActivity.class);
            intent1.putExtra("Mode", "AIR");
            startActivity(intent1);
        });

        ImageView pquota_image = findViewById(R.id.pquota_img);
        pquota_image.setOnClickListener(view -> {
            Intent intent1 = new Intent(ToolsMenuActivity.this, ToolsActivity.class);
            intent1.putExtra("Mode", "Quota");
            startActivity(intent1);
        });
        ImageView mycols_image = findViewById(R.id.mycols_img);
        mycols_image.setOnClickListener(view -> {
            // The college list opens only when saved colleges exist. It receives the number last
            // saved by the quota predictor's find button.
            if (!SharedPrefManager.getInstance(context).getBMColleges().isEmpty()) {
                Intent intent1 = new Intent(ToolsMenuActivity.this, FilterActivity.class);
                intent1.putExtra("mycols", true);
                intent1.putExtra("score", SharedPrefManager.getInstance(context).getQPScore());

                startActivity(intent1);
            } else {
                Util.popuper("Make List First !", "Please Make Your College List Using Quota Predictor. Call your counselor to know More", ToolsMenuActivity.this);
            }

        });
        CardView srcr_card = findViewById(R.id.srcr_card);
        srcr_card.setOnClickListener(view -> {
            isSRCR(context);
        });
        CardView ready_card = findViewById(R.id.ready_card_tools);
        ready_card.setOnClickListener(v -> {
            Intent intent1 = new Intent(ToolsMenuActivity.this, TestUserActivity.class);
            startActivity(intent1);
        });
        CardView timeline = findViewById(R.id.timelinemenu_card);
        timeline.setOnClickListener(view -> {
            Intent inte = new Intent(this, TimeLineListActivity.class);
            startActivity(inte);
        });
        // Any level other than UG hides the SR/CR tile, so isSRCR is reached only for UG or a
        // missing level.
        if (level != null && !level.equals("UG")) {
            srcr_card.setVisibility(View.GONE);
        }
    }

    /**
     * Sends only the state abbreviation, looked up through DbHelper from the saved state name.
     */
    private void isSRCR(Context context) {
        String urlSuffix = "mc-is-psrcr.php";
        String url = NetworkApi.base_srv_url + urlSuffix;
        DbHelper dbHelper = new DbHelper(context);
        String state = SharedPrefManager.getInstance(context).getState();
        String stateabbr = dbHelper.getStateAbbrByName(state);

        HashMap<String, String> data = new HashMap<>();
        data.put("state", stateabbr);
        //Sending Data to php
        DataSender dataSender = new DataSender(data);
        dataSender.setToolsMenuActivity(ToolsMenuActivity.this);
        dataSender.execute(url);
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
                finishAffinity();
                startActivity(intt);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showResult(String data) {
        // A null reply, the literal "state" in any letter case, or a reply of at most one
        // character counts as no SR/CR data for this state.
        if (data == null || data.equalsIgnoreCase("state") || data.length() <= 1) {
            runOnUiThread(() -> Util.popuper("Please Wait", "State and Community Rank is not yet populated for your state. Contact your state counsellor if you cannot find your SR and CR from your state merit list.", context));
        } else {
            Log.i(Util.TAG, "State in isSRCR " + data);
            // Any other reply is only logged; ToolsActivity fetches the actual ranks itself once
            // the user enters a rank.
            Intent intent1 = new Intent(ToolsMenuActivity.this, ToolsActivity.class);
            intent1.putExtra("Mode", "PredictSRCR");
            startActivity(intent1);

        }
    }
}
