package com.telrilor.telrilor2024;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reader for one ebook. An empty screen here.
 */
public class EbookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
