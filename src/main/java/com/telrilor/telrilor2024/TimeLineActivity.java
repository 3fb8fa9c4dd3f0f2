package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Counselling timeline. Only DataSender names this screen; nothing starts it.
 */
public class TimeLineActivity extends AppCompatActivity {

    public void loadList(String data) {
    }
}
