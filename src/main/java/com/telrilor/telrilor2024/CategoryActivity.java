package com.telrilor.telrilor2024;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrilor.telrilor2024.util.SharedPrefManager;

/**
 * One college's entry to its allotments. Every extra this screen was given goes on to
 * AllotmentActivity; "Level" is the stored level and "Course" is "MBBS" when the caller gave none.
 */
public class CategoryActivity extends AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        context = this;

        TextView collegeName = findViewById(R.id.text_category_cname);
        collegeName.setText(getIntent().getStringExtra("CName"));

        Button allotments = findViewById(R.id.category_allot_button);
        allotments.setOnClickListener(v -> {
            Intent intent = new Intent(context, AllotmentActivity.class);
            intent.putExtras(getIntent());
            if (getIntent().getStringExtra("Level") == null) {
                intent.putExtra("Level", SharedPrefManager.getInstance(context).getLevel());
            }
            if (getIntent().getStringExtra("Course") == null) {
                intent.putExtra("Course", "MBBS");
            }
            startActivity(intent);
        });
    }
}
