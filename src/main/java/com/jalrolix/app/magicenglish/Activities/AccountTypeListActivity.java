/*
 * Shows a choice between the parent and teacher home screens and opens the one the user taps,
 * finishing itself so it doesn't stay on the back stack. Both the hardware back key and the
 * toolbar home arrow lead back to the login screen rather than to whatever came before.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

public class AccountTypeListActivity extends AppCompatActivity {

    private ProgressDialog pDialog;

    private EditText numberID;

    private Button btnParent, btnTeacher;
    private String forgotPasswordURL = APIStrings.FORGOT_PASSWORD;

    ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_type_list);
        // The font is loaded from the app's assets once and shared by both buttons;
        // createFromAsset throws if the asset is missing.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/andika.ttf");

        btnParent = (Button)findViewById(R.id.btnParent);
        btnParent.setTypeface(typeface);
        btnParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountTypeListActivity.this, ParentHomeActivity.class);
                startActivity(intent); //Start activity
                // Finishing here means pressing back on the chosen home screen won't return to
                // this choice.
                finish();
            }
        });


        btnTeacher = (Button)findViewById(R.id.btnTeacher);
        btnTeacher.setTypeface(typeface);
        btnTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountTypeListActivity.this, TeacherHomeWithNavDrawer.class);
                startActivity(intent); //Start activity
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always goes to the login screen, whatever screen opened this one.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent); //Start activity
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow is routed through the same back handling, so both paths
            // behave alike.
            case android.R.id.home:

                onBackPressed();
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }
}
