/*
 * Lets the user pick a ranking factor, a state and, for PG, a course, then opens
 * CollegeRankListActivity with the choices as extras. The stored level decides the course: PG
 * shows and reads the course picker, and any other level sends "MBBS". The "Mode" extra is passed
 * on when the caller gave one; otherwise it is derived from the level. The states come from the
 * local database's states, ordered by name.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.State;

import java.util.ArrayList;

/**
 * Picks a ranking factor and a state (and a course for PG), then opens CollegeRankListActivity.
 */
public class CollegeRankingActivity extends AppCompatActivity {
    /**
     * Cleared by CollegeRankListActivity when the user leaves the ranked list.
     */
    public static boolean courseRank;
    /**
     * These are the factor names DbHelper's ranking queries accept, compared without case; any
     * other name gives an empty ranked list there.
     */
    static final String[] FACTORS = {"AllIndiaRank", "Fees", "Stipend", "Bond"};
    Spinner factorSpinner, stateSpinner, courseSpinner;
    String mode, level;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_ranking);
        context = this;

        // The level is read once here, and the click handler reuses it, so a level change made
        // while this screen is open takes effect only when it is created again.
        level = SharedPrefManager.getInstance(context).getLevel();
        mode = getIntent().getStringExtra("Mode");
        if (mode == null) {
            // A caller with no "Mode" gets "PGRanker" when the level is "PG" and "Ranker" for any
            // other level.
            mode = level.equals("PG") ? "PGRanker" : "Ranker";
        }

        DbHelper dbHelper = new DbHelper(context);
        factorSpinner = findViewById(R.id.rank_factor_spinner);
        factorSpinner.setAdapter(new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, FACTORS));

        ArrayList<String> states = new ArrayList<>();
        for (State s : dbHelper.getAllStates()) {
            states.add(s.getName());
        }
        stateSpinner = findViewById(R.id.rank_state_spinner);
        stateSpinner.setAdapter(new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, states));

        // The course picker is only for PG; UG ranks MBBS colleges.
        courseSpinner = findViewById(R.id.rank_course_spinner);
        LinearLayout courseLayout = findViewById(R.id.rank_course_layout);
        if (level.equals("PG")) {
            courseLayout.setVisibility(View.VISIBLE);
            // DbHelper puts the "Select Course" prompt at position 0, so in PG this spinner holds
            // at least one entry even with no courses stored.
            courseSpinner.setAdapter(new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_dropdown_item, dbHelper.getAllPGCourses("PG")));
        }

        Button show = findViewById(R.id.rank_show_button);
        show.setOnClickListener(v -> {
            // The state spinner has no selection only when the states table is empty; the handler
            // then returns without starting anything.
            if (stateSpinner.getSelectedItem() == null) {
                Toast.makeText(context, "No states loaded", Toast.LENGTH_SHORT).show();
                return;
            }
            // UG and SS fall through with "MBBS"; only PG replaces it with the picked course.
            String course = "MBBS";
            if (level.equals("PG")) {
                if (courseSpinner.getSelectedItem() == null) {
                    Toast.makeText(context, "No courses loaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                course = courseSpinner.getSelectedItem().toString();
            }
            Intent intent = new Intent(context, CollegeRankListActivity.class);
            intent.putExtra("Mode", mode);
            // The factor spinner always holds the four FACTORS, so it always has a selected item.
            intent.putExtra("Action", factorSpinner.getSelectedItem().toString());
            intent.putExtra("State", stateSpinner.getSelectedItem().toString());
            intent.putExtra("Course", course);
            startActivity(intent);
        });
    }
}
