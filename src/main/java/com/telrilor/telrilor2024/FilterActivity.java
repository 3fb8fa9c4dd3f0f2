package com.telrilor.telrilor2024;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * College filter and the bookmarked college list. An empty screen here.
 */
public class FilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
