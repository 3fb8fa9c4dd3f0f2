/*
 * Offers two paid one-on-one consulting products and passes the chosen product id and name to
 * SubscriptionsActivity. On creation it reads the phone number and state from SharedPrefManager
 * and logs an analytics event tagged with the partner name. If the buy-feedback preference is
 * false, leaving by back, home or settings first shows a reason picker. The chosen reason is
 * posted to the server together with the phone number and state, and only then does navigation
 * continue to the requested target. Other helpers build POST maps for server scripts sent through
 * DataSender and show dialogs for payment status and payment-error feedback.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrilor.telrilor2024.util.DataSender;
import com.telrilor.telrilor2024.util.NetworkApi;
import com.telrilor.telrilor2024.util.SharedPrefManager;

import java.util.HashMap;

public class OneOnOneActivity extends AppCompatActivity {
    String state;
    String orderid;
    String mdn, razorCustom;
    /**
     * Amount reported by sendTxnError; it starts at 360 and is overwritten with 480 or 980 by
     * whichever product button was pressed last.
     */
    String amt="360";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_on_one);
        this.setTitle("TelriLor - Consulting");
        context = this;

        // Both values are read once per creation and reused in the exit-feedback notes and the
        // state lookup.
        mdn = SharedPrefManager.getInstance(this).getMDN();
        state = SharedPrefManager.getInstance(context).getState();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String source = SharedPrefManager.getInstance(context).getPartnerName();
        Bundle params = new Bundle();
        params.putString("source", source);
        // Logged on every creation, recreation included.
        mFirebaseAnalytics.logEvent("OneOnOneConsulting", params);

        Button btn1on1=findViewById(R.id.btn1on1);
        // Both buttons start the same activity in "oneonone" mode and differ only in product id,
        // name and the amount kept here.
        btn1on1.setOnClickListener(v -> {
            String productName = "ONE on ONE Call 480";
            String productid = "one480";
            amt = "480";
            Intent in = new Intent(OneOnOneActivity.this, SubscriptionsActivity.class);
            in.putExtra("mode","oneonone");
            in.putExtra("PID",productid);
            in.putExtra("PRODUCT_NAME", productName);
            startActivity(in);
        });
        Button btn1on1zoom=findViewById(R.id.btn1on1zoom);
        btn1on1zoom.setOnClickListener(v -> {
            String productName = "ONE on ONE ZOOM 980";
            String productid = "one980";
            amt = "980";
            Intent in = new Intent(OneOnOneActivity.this, SubscriptionsActivity.class);
            in.putExtra("mode","oneonone");
            in.putExtra("PID",productid);
            in.putExtra("PRODUCT_NAME", productName);
            startActivity(in);
        });

    }

    // Maps the student's state to the assigned counselor
    private String getCounselor(){
        // Comparison ignores case; some states share a value, and any state not listed falls
        // through to the final default label, which is also stored in razorCustom.
        if (state.equalsIgnoreCase("Karnataka")) razorCustom = "anil";
        else if (state.equalsIgnoreCase("Kerala")) razorCustom = "bindu";
        else if (state.equalsIgnoreCase("Andhra Pradesh")) razorCustom = "charan";
        else if (state.equalsIgnoreCase("Telangana")) razorCustom = "charan";
        else if (state.equalsIgnoreCase("Tamil Nadu")) razorCustom = "devi";
        else if (state.equalsIgnoreCase("Delhi")) razorCustom = "eshan";
        else if (state.equalsIgnoreCase("Maharashtra")) razorCustom = "farid";
        else if (state.equalsIgnoreCase("Puducherry")) razorCustom = "devi";
        else razorCustom= "Sample Advisors";

        return  razorCustom;
    }

    private void showResponse(String msg){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Payment Status");
        // The caller's text is placed before the fixed follow-up sentence.
        alert.setMessage(msg+". Counselor will contact you soon to schedule 1-on-1. Contact 9000000000  if 1-on-1 is not scheduled within 24 hours.");
        // OK clears this task and reopens the main screen.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent in = new Intent(OneOnOneActivity.this, MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OneOnOneActivity.this.finishAffinity();
                startActivity(in);
            }
        });
        alert.show();

    }

    /**
     * Posts to the same action endpoint and page as notifyVisit; only the action value differs.
     */
    private void notifySubscribe(String notes) {
        DataSender sender;
        String[] param = new String[1];

        param[0] = NetworkApi.base_srv_url ;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid", SharedPrefManager.getInstance(this).getStudentId());
        postData.put("action", "Booked1On1");
        postData.put("page", "Book1On1");
        postData.put("notes", notes);
        param[0] += "notify-action.php";
        sender = new DataSender(postData);
        sender.execute(param);
    }

    private void notifyVisit(String notes) {
        DataSender sender;
        String[] param = new String[1];

        param[0] = NetworkApi.base_srv_url ;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid", SharedPrefManager.getInstance(this).getStudentId());
        postData.put("action", "BuyVisit");
        postData.put("page", "Book1On1");
        postData.put("notes", notes);
        param[0] += "notify-action.php";
        sender = new DataSender(postData);
        sender.execute(param);
    }
    /**
     * Reports a failed or abandoned payment with the current orderid and amt, so amt reflects the
     * last product chosen.
     */
    private void sendTxnError(String estr) {
        DataSender sender;
        String[] param = new String[1];
        param[0] = NetworkApi.base_srv_url ;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("sid", SharedPrefManager.getInstance(context).getStudentId());
        postData.put("orderid", orderid);
        postData.put("txnamt", amt);
        postData.put("estr", estr);
        param[0] += "order-error.php";
        sender = new DataSender(postData);
        sender.execute(param);
    }

    @Override
    public void onBackPressed() {
        boolean buyFeedback=SharedPrefManager.getInstance(context).getBuyFeedback();
        // While the flag is false, back opens the reason picker and the real back step runs only
        // after a choice.
        if (!buyFeedback) askBackPaymentFeedback("back");
        else    super.onBackPressed();
    }
    private void askErrorPaymentFeedback(String resp){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are You Facing Payment Issue? Select appropriate option");
        // Indices 0 to 3 map to the labels in the switch without the trailing marker; any other
        // index is sent as "Unknown".
        String[] options = new String[]{"Could Not Make Payment ☚","My Bank is Not Listed ☚","Buy Later ☚","Just Exploring. Not Buying ☚"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String optionSelected = "Unknown";
                switch (which) {
                    case 0:
                        optionSelected = "Could Not Make Payment";
                        break;
                    case 1:
                        optionSelected = "My Bank is Not Listed";
                        break;
                    case 2:
                        optionSelected = "Buy Later";
                        break;
                    case 3:
                        optionSelected = "Just Exploring. Not Buying";
                        break;
                }
                // Sent as "label:resp", e.g. choosing index 2 gives "Buy Later:" followed by resp.
                sendTxnError(optionSelected+":"+resp);
            }
        });
        builder.create().show();
    }


    private void askBackPaymentFeedback(String page){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("What made you return back? Select appropriate option");
        String[] options = new String[]{"Just Exploring App ☚","I Know All About Counselling ☚","Difficult to use App ☚","Could Not Afford To Buy ☚","Consider Buying Later ☚"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String optionSelected = "Unknown";
                switch (which) {
                    case 0:
                        optionSelected = "Just Exploring App";
                        break;
                    case 1:
                        optionSelected = "I Know All About Counselling";
                        break;
                    case 2:
                        optionSelected = "Difficult to use App";
                        break;
                    case 3:
                        optionSelected = "Could Not Afford To Buy";
                        break;
                    case 4:
                        optionSelected = "Consider Buying Later";
                        break;
                }
                // The reason is reported before navigating, e.g. "Mobile=<mdn> State:Kerala:Buy
                // Later"-style notes with the chosen label last.
                notifyVisit("Mobile="+mdn+" State:"+state+":"+optionSelected);
                // "home" and "settings" open those screens; any other page value, such as "back",
                // performs the normal back step.
                if (page.equalsIgnoreCase("home")) {
                    Intent in = new Intent(OneOnOneActivity.this, MainActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
                else if (page.equalsIgnoreCase("settings")) {
                    Intent in = new Intent(OneOnOneActivity.this, SettingsActivity.class);
                    startActivity(in);
                }
                else {
                    // Calls the superclass handler directly so this class's onBackPressed is not
                    // re-entered and the picker is not shown again.
                    OneOnOneActivity.super.onBackPressed();
                    finish();
                }
            }
        });
        builder.create().show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            // Home and settings use the same feedback gate as back and pass their target so the
            // picker can continue to it.
            if (!SharedPrefManager.getInstance(context).getBuyFeedback()) askBackPaymentFeedback("home");
            else {
                Intent in = new Intent(OneOnOneActivity.this, MainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        }

        if (id == R.id.action_settings) {
            if (!SharedPrefManager.getInstance(context).getBuyFeedback()) askBackPaymentFeedback("settings");
            else {
                Intent in = new Intent(OneOnOneActivity.this, SettingsActivity.class);
                startActivity(in);
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
