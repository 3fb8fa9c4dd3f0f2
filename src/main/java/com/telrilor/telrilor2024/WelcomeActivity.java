package com.telrilor.telrilor2024;

/**
 * Sign-up under another name: PhoneAuthActivity's registerLocal takes DataSender's reply. Only
 * DataSender names this screen; nothing starts it.
 */
public class WelcomeActivity extends PhoneAuthActivity {
}
