package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One student's details. Only DataSender names this screen; nothing starts it.
 */
public class StudentDetailsActivity extends AppCompatActivity {

    public void setStudentDetails(String data) {
    }
}
