package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reader for one ebook. An empty screen here.
 */
public class EbookActivity extends AppCompatActivity {
}
