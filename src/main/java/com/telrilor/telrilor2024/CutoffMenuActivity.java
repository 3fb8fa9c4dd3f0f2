package com.telrilor.telrilor2024;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Cutoff menu. An empty screen here.
 */
public class CutoffMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
