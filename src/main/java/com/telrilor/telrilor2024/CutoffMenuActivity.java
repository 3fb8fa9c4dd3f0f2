package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.data.DbHelper;

/**
 * Cutoff menu: one entry per UG quota, each opening the states in "Cutoff" mode for that quota
 * (then a state's colleges with cutoffs, a college's category screen and its allotments).
 */
public class CutoffMenuActivity extends AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutoff_menu);
        context = this;

        ListView listview = findViewById(R.id.listCutoffQuotaView);
        listview.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, DbHelper.UG_QUOTAS));
        listview.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(context, StateActivity.class);
            intent.putExtra("Mode", "Cutoff");
            intent.putExtra("Quota", DbHelper.UG_QUOTAS.get(i));
            startActivity(intent);
        });
    }
}
