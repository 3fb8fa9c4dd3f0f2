package com.telrilor.telrilor2024;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The purchase screen under the name the other screens start. There is no billing here: the buy
 * button always answers that payment is not available, so nothing is ever bought.
 */
public class SubscriptionsActivity extends BuyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mode = getIntent().getStringExtra("mode");
        String pid = getIntent().getStringExtra("PID");

        TextView buyText = findViewById(R.id.buy_text);
        String text = "Subscriptions";
        if (mode != null) text += "\n" + mode;
        if (pid != null) text += " " + pid;
        buyText.setText(text);

        Button buyButton = findViewById(R.id.buy_button);
        buyButton.setOnClickListener(v ->
                Toast.makeText(context, "Payment is not available", Toast.LENGTH_SHORT).show());
    }
}
