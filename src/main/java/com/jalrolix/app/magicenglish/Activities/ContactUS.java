package com.jalrolix.app.magicenglish.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.R;

/**
 * Shows the contact details from the layout. The "activity" extra names the home screen to return
 * to: "1" is the teacher home, anything else the parent home.
 */
public class ContactUS extends AppCompatActivity {

    private ImageButton back;

    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Contact Us");

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if ("1".equals(getIntent().getStringExtra("activity"))) {
            startActivity(new Intent(ContactUS.this, TeacherHomeWithNavDrawer.class));
        } else {
            startActivity(new Intent(ContactUS.this, ParentHomeActivity.class));
        }
        finish();
    }
}
