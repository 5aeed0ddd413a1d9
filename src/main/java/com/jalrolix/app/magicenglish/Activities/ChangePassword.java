/*
 * Sends the current and new password to the change-password endpoint and, on an HTTP 200 reply,
 * shows the server's message and returns to the teacher home. onCreate reads the user id saved in
 * private preferences and wires the back and submit buttons. Submit checks that both fields are
 * filled before ChangePasswordRequest builds a multipart upload. That upload's delegate callbacks
 * drive one shared ProgressDialog, which every ending dismisses: error, completion, cancel, or an
 * exception thrown while starting the upload.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.jalrolix.app.magicenglish.Utilities.ServerError;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in teacher's password. Back and a successful change both return to the
 * teacher home screen.
 */
public class ChangePassword extends AppCompatActivity {

    private ImageButton back;

    private EditText currentPassword, newPassword;

    private Button submit;

    private ProgressDialog pDialog;

    /**
     * Read once in onCreate from the "userIDPreference" file; it is null when nothing was stored
     * under "userID".
     */
    private String userID;

    /**
     * Copied from APIStrings when the activity object is built, so it carries whatever base
     * address that class resolved when it loaded.
     */
    private String ChangePasswordURL = APIStrings.CHANGE_PASSWORD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // One dialog per activity, reused by the request's callbacks; creating it here means it
        // exists before submit can fire.
        pDialog = new ProgressDialog(ChangePassword.this);

        // The id comes from app-wide preferences rather than from the intent, so no caller has to
        // pass it in.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID", null);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        currentPassword = (EditText) findViewById(R.id.currentPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty strings are refused; a field holding only spaces passes and is sent
                // as typed, and the two passwords are not compared with each other.
                if (currentPassword.getText().toString().equals("") || newPassword.getText().toString().equals("")) {
                    Toast.makeText(ChangePassword.this, "Enter the missing fields.", Toast.LENGTH_SHORT).show();
                } else {
                    ChangePasswordRequest();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh teacher home instead of popping the back stack, then finishes so this
        // screen is not left underneath it.
        startActivity(new Intent(ChangePassword.this, TeacherHomeWithNavDrawer.class));
        finish();
    }

    //Send the old and new password as a multipart upload
    public void ChangePasswordRequest() {
        try {
            // Field values are read while the request is built, so edits made after tapping submit
            // do not change what is sent.
            new MultipartUploadRequest(this, ChangePasswordURL)
                    .addParameter("UserId", userID)
                    .addParameter("OldPassword", currentPassword.getText().toString())
                    .addParameter("NewPassword", newPassword.getText().toString())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // The dialog appears from the progress callback, that is, once the
                            // upload service reports progress, not at the moment submit is tapped.
                            pDialog.setMessage("Please wait..");
                            pDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            pDialog.dismiss();
                            // ServerError takes the text after an "error":" key in the reply body
                            // and falls back to the fixed message when the reply is missing or has
                            // no such key.
                            Toast.makeText(context, ServerError.message(serverResponse, "Changing Password Failed.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            pDialog.dismiss();
                            // Only exactly 200 counts as success; any other completed code, such
                            // as 201 or 400, shows the generic failure toast and the screen stays
                            // open.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    // A body that is not a JSON object with a "message" key throws
                                    // JSONException here, which skips both the toast and the
                                    // return to the teacher home.
                                    JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                                    Toast.makeText(context, jsonObject.get("message").toString(), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(ChangePassword.this, TeacherHomeWithNavDrawer.class));
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, "Changing Password Failed..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            pDialog.dismiss();
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exception) {
            // Reached when building or starting the upload throws; the dialog may not be showing
            // yet, and dismissing a dialog that is not shown does nothing.
            Toast.makeText(this, "Changing Password Failed..", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }
}
