package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Mock tests. An empty screen here.
 */
public class TestUserActivity extends AppCompatActivity {
}
