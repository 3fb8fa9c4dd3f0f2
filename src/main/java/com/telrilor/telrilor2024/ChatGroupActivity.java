/*
 * Shows the user's saved chat contacts and lets them add or remove entries. Contacts live in
 * SharedPrefManager. Each change reads the stored list, edits it, writes it back with addContacts,
 * and then builds a new ChatUsersListAdapter from a fresh read. New contacts come from POSTs to
 * get_chat_contact.php on one shared Volley queue: one for a CustomerID typed into a dialog, and
 * one for the counselor, requested from onCreate. The queue is created in onCreate before any
 * request is queued, and it is stopped in onDestroy.
 */
package com.telrilor.telrilor2024;

import static com.telrilor.telrilor2024.util.NetworkApi.base_srv_url;
import static com.telrilor.telrilor2024.util.Util.TAG;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telrilor.telrilor2024.data.ChatUsersListAdapter;
import com.telrilor.telrilor2024.util.Model_Chat;
import com.telrilor.telrilor2024.util.SharedPrefManager;
import com.telrilor.telrilor2024.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatGroupActivity extends AppCompatActivity {
    TextView group_name;
    ListView contact_list;
    ChatUsersListAdapter chatUsersListAdapter;
    ImageView add_customer;
    LinearLayout diamLayout,emerLayout,goldLayout,platLayout;
    /**
     * Gives tactile feedback when a contact is deleted by long press.
     */
    private Vibrator vibrate;
    /**
     * Set to this Activity in onCreate; the dialog, toasts, request callbacks and
     * SharedPrefManager all use it.
     */
    Context context;
    // One queue serves the screen's lookups; it stops with the screen.
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group);

        // Must be assigned before the queue is built and before any SharedPrefManager call below
        // reads it.
        context = this;
        queue = Volley.newRequestQueue(context);
        vibrate =  (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        TextView hi_user = findViewById(R.id.hi_user);
        // The stored name is uppercased, so getName() must return a non-null value here or
        // onCreate throws.
        String name = SharedPrefManager.getInstance(context).getName().toUpperCase()+"\n Clear all your doubts here...";
        hi_user.setText("Hi, " + name);
        emerLayout = findViewById(R.id.goldGroup);
        // Tapping the goldGroup layout opens NotificationActivity.
        emerLayout.setOnClickListener(v -> {

            Intent i = new Intent(ChatGroupActivity.this,NotificationActivity.class);
            startActivity(i);
        });
        LinearLayout li = findViewById(R.id.main_layout_chatgroup);
        int h = li.getHeight();
        Log.i(TAG,h+ " ");


        LinearLayout profile_layout = findViewById(R.id.profilr_layout);


        // CODE FOR CHAT USERS LIST
        contact_list = findViewById(R.id.chatUsersList);
        ArrayList<Model_Chat> contacts = SharedPrefManager.getInstance(context).getContacts();

        // With no saved contacts, no adapter is set; the list stays empty until the first
        // successful add creates one.
        if(!contacts.isEmpty()) {
            chatUsersListAdapter = new ChatUsersListAdapter(context, R.layout.chat_users_list_item, contacts);
            contact_list.setItemsCanFocus(false);
            contact_list.setClickable(false);
            contact_list.setAdapter(chatUsersListAdapter);
        }

        // Lets the user add a contact by CustomerID
        add_customer = findViewById(R.id.add_customer_chat_fab);
        add_customer.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Add Contact");
            builder.setIcon(R.drawable.logo);

            final EditText input = new EditText(context);
            input.setHint("Enter CustomerID to add Contact");
            // The number input type limits the soft keyboard to digits, but an empty entry can
            // still be submitted.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(lp);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setBackground(context.getDrawable(R.drawable.box));
            ll.setPadding(60, 5, 60, 5);
            // The EditText is wrapped in a padded, box-backed LinearLayout so the dialog shows it
            // inset rather than edge to edge.
            ll.addView(input); //add EditText to LinearLayout and then as view to AlertDialog
            builder.setView(ll);


            builder.setPositiveButton("Add", (dialog, id) -> {

                        // Read when Add is tapped and captured by getParams below; an empty string
                        // is still sent as custid.
                        final String custid = input.getText().toString();

                        String url = base_srv_url + "get_chat_contact.php";
                        StringRequest sr1 = new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String resp) {
                                        try {
                                            Log.i(TAG, "Response from server:" + resp);
                                            // Any reply containing "Error" counts as a failure.
                                            // Any other reply must be JSON with Name, ToCustid and
                                            // ToToken, or the user is told the contact wasn't found.
                                            if (resp.contains("Error")) {
                                                Toast.makeText(context, "Error retrieving information. Check Internet", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Log.i(TAG, "getContact response :" + resp);
                                                JSONObject js = new JSONObject(resp);
                                                Model_Chat model = new Model_Chat();
                                                model.setName(js.getString("Name"));
                                                model.setTo(js.getString("ToCustid"));
                                                model.setToToken(js.getString("ToToken"));
                                                // The new contact is appended to the end of the
                                                // stored list with no duplicate check, so adding the
                                                // same CustomerID twice stores two entries.
                                                ArrayList<Model_Chat> users = SharedPrefManager.getInstance(context).getContacts();
                                                users.add(model);
                                                SharedPrefManager.getInstance(context).addContacts(users);
                                                // Re-read after saving so the adapter shows exactly
                                                // what was persisted.
                                                users = SharedPrefManager.getInstance(context).getContacts();
                                                chatUsersListAdapter = new ChatUsersListAdapter(context, R.layout.chat_users_list_item, users);
                                                contact_list.setAdapter(chatUsersListAdapter);
                                            }
                                        } catch (Exception e) {
                                            // Reached when the reply is not JSON or lacks Name,
                                            // ToCustid or ToToken, for example a plain-text "not
                                            // found" reply.
                                            e.printStackTrace();
                                            Log.e(TAG, "Contact not found for the entered CustomerID");
                                            Toast.makeText(context, "Contact not found for the entered CustomerID", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Error handling
                                error.printStackTrace();
                                // Runs on network or HTTP failures; the stored contact list is
                                // left unchanged.
                                Toast.makeText(context, "Error retrieving information. Check Internet", Toast.LENGTH_SHORT).show();

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // The server receives the ID as the form field custid in the POST
                                // body.
                                Map<String, String> MyData = new HashMap<String, String>();
                                MyData.put("custid", custid);
                                return MyData;
                            }
                        };
                        if (context != null) {
                            // Caching is off so every lookup reaches the server.
                            queue.add(sr1.setShouldCache(false));
                        }
                    }
            );builder.setNegativeButton("Cancel", (dialog, id) -> {
                // Cancel the dialog
                dialog.cancel();
            });
            builder.show();
        });

        // The add button stays visible only when the subscription type is exactly "Pearl";
        // getSubType() must not return null.
        if (!SharedPrefManager.getInstance(context).getSubType().equals("Pearl"))
            add_customer.setVisibility(View.GONE);

        // Deletes by position from a fresh read of the stored list; this matches the row tapped
        // only while the adapter was built from that same list in the same order.
        contact_list.setOnItemLongClickListener((parent, view, position, id) ->{
            // A 100 ms vibration confirms the deletion.
            vibrate.vibrate(100);
            ArrayList<Model_Chat> users = SharedPrefManager.getInstance(context).getContacts();
            Log.i(TAG," Name : to Delete : " + position + " " + users.size());
            users.remove(position);
            SharedPrefManager.getInstance(context).addContacts(users);
            chatUsersListAdapter = new ChatUsersListAdapter(context, R.layout.chat_users_list_item,users);
            contact_list.setAdapter(chatUsersListAdapter);
            // Returning false leaves the long press unconsumed.
            return false;
        });
        // Called last, so contact_list and chatUsersListAdapter exist before its callback replaces
        // the adapter.
        auto_add_counselor();
        } //end oncreate

    /**
     * Adds the counselor as a chat contact only if no counselor ID has been saved yet. The ID "1"
     * is skipped without being saved. The ID is saved once the contact is added, so after an error
     * reply or network failure the next visit asks again.
     */
    public void auto_add_counselor(){
        // To Add Counselor automatically, if not already added
        if(!SharedPrefManager.getInstance(context).isCounselorID()){
        // The counselor ID comes from Util, not from user input, so no dialog is involved.
        String custid = Util.getCounselorID(context);
        if (!custid.equals("1")) { // skip the placeholder ID "1"
            String url = base_srv_url + "get_chat_contact.php";
            StringRequest sr1 = new StringRequest(Request.Method.POST, url,
                    resp -> {
                        try {
                            Log.i(TAG, "Response from server:" + resp);
                            if (resp.contains("Error")) {
                                Toast.makeText(context, "Error retrieving information. Check Internet", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.i(TAG, "getContact response :" + resp);
                                final JSONObject js = new JSONObject(resp);
                                Model_Chat model = new Model_Chat();
                                // The label gets a " Counselor" suffix, so a reply Name of "X" is
                                // shown as "X Counselor".
                                model.setName(js.getString("Name")+" Counselor");
                                model.setTo(js.getString("ToCustid"));
                                model.setToToken(js.getString("ToToken"));
                                ArrayList<Model_Chat> users = SharedPrefManager.getInstance(context).getContacts();
                                users.add(model);
                                SharedPrefManager.getInstance(context).addContacts(users);
                                // Saved only after the contact is stored, so isCounselorID() stays
                                // false until a lookup succeeds.
                                SharedPrefManager.getInstance(context).saveCounselorID(custid);
                                users = SharedPrefManager.getInstance(context).getContacts();
                                chatUsersListAdapter = new ChatUsersListAdapter(context, R.layout.chat_users_list_item, users);
                                contact_list.setAdapter(chatUsersListAdapter);
                            }
                        } catch (Exception e) {
                            // Unlike the dialog path, a bad reply is only logged here; the user
                            // sees no toast.
                            e.printStackTrace();
                            Log.e(TAG, "Contact not found for the entered CustomerID");
                        }
                    }, error -> {
                // Error handling
                error.printStackTrace();
                Toast.makeText(context, "Error retrieving information. Check Internet", Toast.LENGTH_SHORT).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<>();
                    MyData.put("custid", custid);
                    return MyData;
                }
            };
            if (context != null) {
                // Caching is off here too, so the counselor lookup always reaches the server.
                queue.add(sr1.setShouldCache(false));
            }
        }
        }

    }

    //methods for Application bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id){
            case R.id.action_settings:
                // Settings opens on top of this screen, so back returns here.
                Intent i = new Intent(this,SettingsActivity.class);
                startActivity(i);
                break;
            case R.id.action_home:
                 // Home starts MainActivity without clearing the stack.
                 Intent hi = new Intent(this,MainActivity.class);
                     startActivity(hi);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so replies still in flight are not delivered
        // to callbacks that reference this destroyed screen's views.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clears the stored inside-chat flag and opens MainActivity. super is not called, so back
        // launches MainActivity rather than finishing this screen.
        SharedPrefManager.getInstance(context).saveInsideChat(false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
