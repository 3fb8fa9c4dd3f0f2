package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Photo gallery. Only DataSender names this screen; nothing starts it.
 */
public class GalleryActivity extends AppCompatActivity {

    public void setGalleryList(String data) {
    }
}
