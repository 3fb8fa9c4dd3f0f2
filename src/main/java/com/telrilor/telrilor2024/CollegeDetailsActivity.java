package com.telrilor.telrilor2024;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One college's details. An empty screen here.
 */
public class CollegeDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
