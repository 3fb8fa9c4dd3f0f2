package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Counselling timeline list. An empty screen here.
 */
public class TimeLineListActivity extends AppCompatActivity {
}
