package com.telrilor.telrilor2024;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Video course list. An empty screen here.
 */
public class CourseListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
