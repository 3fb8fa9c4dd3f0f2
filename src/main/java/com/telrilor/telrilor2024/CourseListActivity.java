package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Video course list. An empty screen here.
 */
public class CourseListActivity extends AppCompatActivity {
}
