package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * College filter and the bookmarked college list. An empty screen here.
 */
public class FilterActivity extends AppCompatActivity {
}
