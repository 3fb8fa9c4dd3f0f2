/*
 * Settings screen. The three level buttons each write their level straight to the preferences file
 * and update the label from the value just written. The state and category lists come from
 * DbHelper's states and categories. Each list shows the value SharedPrefManager has saved as
 * checked, and a tap saves the new value at once.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.State;

import java.util.ArrayList;

/**
 * Picks the level (UG, PG or SS). It is stored under "level" in the app's preferences file, where
 * the college screens and SharedPrefManager.getLevel() read it. Also picks the student's state and
 * category from the database's states and categories, where SharedPrefManager keeps them.
 */
public class SettingsActivity extends AppCompatActivity {
    TextView levelText;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context = this;
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);

        levelText = findViewById(R.id.settings_level_text);
        // The label starts from SharedPrefManager's stored level; after that, the level buttons
        // rewrite it.
        levelText.setText("Level: " + prefs.getLevel());

        levelOnClick(R.id.settings_ug_button, "UG");
        levelOnClick(R.id.settings_pg_button, "PG");
        levelOnClick(R.id.settings_ss_button, "SS");

        DbHelper dbHelper = new DbHelper(context);
        // The names keep the states' order by name, so position i in the list is states.get(i) in
        // the listener.
        ArrayList<String> states = new ArrayList<>();
        for (State s : dbHelper.getAllStates()) {
            states.add(s.getName());
        }
        ListView stateList = pickList(R.id.settings_state_list, states, prefs.getState());
        // There is no confirm step; each tap overwrites the saved state.
        stateList.setOnItemClickListener((adapterView, view, i, l) -> prefs.saveState(states.get(i)));
        ArrayList<String> categories = dbHelper.getAllCategories();
        ListView categoryList = pickList(R.id.settings_category_list, categories, prefs.getRCategory());
        categoryList.setOnItemClickListener((adapterView, view, i, l) -> prefs.saveRCategory(categories.get(i)));
    }

    private void levelOnClick(int buttonId, String level) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(v -> {
            SharedPreferences preferences = getSharedPreferences("com.telrilor.telrilor_preferences", MODE_PRIVATE);
            // apply() writes asynchronously; the label is updated from the value written, not read
            // back.
            preferences.edit().putString("level", level).apply();
            levelText.setText("Level: " + level);
        });
    }

    /** A single-choice list of the values, with the saved one checked. */
    private ListView pickList(int listId, ArrayList<String> values, String saved) {
        ListView list = findViewById(listId);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, values));
        // When nothing is saved (null) or the saved value is no longer in the list, no row is
        // checked. When a value appears twice, indexOf checks the first copy.
        if (values.contains(saved)) {
            list.setItemChecked(values.indexOf(saved), true);
        }
        return list;
    }
}
