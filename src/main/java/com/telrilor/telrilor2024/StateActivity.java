/*
 * Lists the states from the local database by name. A tap opens CollegeActivity for that state,
 * with its id and name and the "Mode" and "Quota" extras this screen received, passed on
 * unchanged. For example, CutoffMenuActivity sends Mode "Cutoff" and a UG quota.
 */
package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.DbHelper;
import com.telrilor.telrilor2024.util.State;

import java.util.ArrayList;

/**
 * The states in the local database. A tap opens the state's colleges with the Mode and Quota this
 * screen was given.
 */
public class StateActivity extends AppCompatActivity {
    /**
     * This list is kept in the same order as the adapter's names, so a tapped position i picks the
     * matching State.
     */
    ArrayList<State> stateList;
    ListView listview;
    String mode, quota;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        context = this;
        mode = getIntent().getStringExtra("Mode");
        // Either extra is null when the caller did not set it, and null is passed on as it is.
        quota = getIntent().getStringExtra("Quota");

        DbHelper dbHelper = new DbHelper(context);
        stateList = dbHelper.getAllStates();
        ArrayList<String> names = new ArrayList<>();
        for (State s : stateList) {
            names.add(s.getName());
        }

        listview = findViewById(R.id.listStateView);
        // "No states loaded" shows while the list is empty.
        listview.setEmptyView(findViewById(R.id.state_empty_text));
        listview.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listview.setOnItemClickListener((adapterView, view, i, l) -> {
            State s = stateList.get(i);
            Intent intent = new Intent(context, CollegeActivity.class);
            // SID is the state's key for the college list; SName is the state's display name.
            intent.putExtra("SID", s.getSid());
            intent.putExtra("SName", s.getName());
            intent.putExtra("Mode", mode);
            intent.putExtra("Quota", quota);
            startActivity(intent);
        });
    }
}
