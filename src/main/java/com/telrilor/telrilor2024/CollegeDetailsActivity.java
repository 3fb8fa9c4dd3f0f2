package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One college's details. An empty screen here.
 */
public class CollegeDetailsActivity extends AppCompatActivity {
}
