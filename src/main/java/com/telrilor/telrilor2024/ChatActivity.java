package com.telrilor.telrilor2024;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One chat. Only DataSender names this screen; nothing starts it.
 */
public class ChatActivity extends AppCompatActivity {
}
