package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A counselor's student list. Only DataSender names this screen; nothing starts it.
 */
public class StudentListActivity extends AppCompatActivity {

    public void setStudentList(String data) {
    }
}
