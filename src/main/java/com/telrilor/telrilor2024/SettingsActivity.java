package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.util.SharedPrefManager;

/**
 * Picks the level (UG, PG or SS). It is stored under "level" in the app's preferences file, where
 * the college screens and SharedPrefManager.getLevel() read it.
 */
public class SettingsActivity extends AppCompatActivity {
    TextView levelText;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        context = this;

        levelText = findViewById(R.id.settings_level_text);
        levelText.setText("Level: " + SharedPrefManager.getInstance(context).getLevel());

        levelOnClick(R.id.settings_ug_button, "UG");
        levelOnClick(R.id.settings_pg_button, "PG");
        levelOnClick(R.id.settings_ss_button, "SS");
    }

    private void levelOnClick(int buttonId, String level) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(v -> {
            SharedPreferences preferences = getSharedPreferences("com.telrilor.telrilor_preferences", MODE_PRIVATE);
            preferences.edit().putString("level", level).apply();
            levelText.setText("Level: " + level);
        });
    }
}
