package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Input for the college predictor. An empty screen here.
 */
public class PredictInputActivity extends AppCompatActivity {
}
