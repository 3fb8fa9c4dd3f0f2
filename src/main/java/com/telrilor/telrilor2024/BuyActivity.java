/*
 * Inflates the purchase screen layout and stores this activity in two fields, one typed as Context
 * and one as Activity. It also declares a static TEST_PAYMENT flag, false by default, and the RID
 * string.
 */
package com.telrilor.telrilor2024;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BuyActivity extends AppCompatActivity {

    Context context;
    Activity activity;
    private static boolean TEST_PAYMENT;
    private static String RID = "YOUR_RAZORPAY_KEY_ID";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        activity = this;
        setContentView(R.layout.activity_buy);


    }


}
