package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Details of a college abroad, with its doctor and counselor list. Only DataSender names this screen; nothing starts it.
 */
public class ACollegeDetailsActivity extends AppCompatActivity {

    public void setDoctorAndCounselorList(String data) {
    }
}
