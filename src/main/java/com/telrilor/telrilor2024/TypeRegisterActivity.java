package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Registration by type, answered with the OTP reply. Only DataSender names this screen; nothing starts it.
 */
public class TypeRegisterActivity extends AppCompatActivity {

    public void verifyOTP(String data) {
    }
}
