package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Actions on a counselor's student. Only DataSender names this screen; nothing starts it.
 */
public class StudentActionActivity extends AppCompatActivity {

    public void setStudentActionList(String data) {
    }
}
