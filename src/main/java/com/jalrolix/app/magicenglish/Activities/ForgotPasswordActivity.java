/*
 * Sends the typed account identifier as "UserName" to the forgot-password endpoint. On an HTTP 200
 * reply it shows the server's message as a long toast and goes back to login. Submit refuses only
 * an empty field before ForgotPassword builds the multipart upload. The upload's delegate shows
 * one shared ProgressDialog on progress and dismisses it on error, completion or cancel. Back
 * always starts a fresh LoginActivity and finishes this screen, the same way a successful request
 * does.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
 * Asks the server to reset the password of the account registered with the typed e-mail or
 * mobile number. Back and a successful request both return to LoginActivity.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private ImageButton back;

    private EditText numberID;

    private Button submit;

    private ProgressDialog pDialog;

    /**
     * Resolved from APIStrings when the activity object is built.
     */
    private String ForgotPasswordURL = APIStrings.FORGOT_PASSWORD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        pDialog = new ProgressDialog(ForgotPasswordActivity.this);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        numberID = (EditText) findViewById(R.id.numberID);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not checked for format; any non-empty value, even spaces, is sent to
                // the server.
                if (numberID.getText().toString().equals("")) {
                    Toast.makeText(ForgotPasswordActivity.this, "Enter the missing fields.", Toast.LENGTH_SHORT).show();
                } else {
                    ForgotPassword();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Login is restarted rather than returned to, and finish keeps this screen off the back
        // stack.
        startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
        finish();
    }

    //Send the registered e-mail or mobile number as a multipart upload
    public void ForgotPassword() {
        try {
            // The identifier is read here, when the request is built, not when the reply arrives.
            new MultipartUploadRequest(this, ForgotPasswordURL)
                    .addParameter("UserName", numberID.getText().toString())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            pDialog.setMessage("Please wait..");
                            pDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            pDialog.dismiss();
                            // Uses the reply's "error" text when there is one, otherwise "Request
                            // Failed.."; a missing response also gives the fallback.
                            Toast.makeText(context, ServerError.message(serverResponse, "Request Failed.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            pDialog.dismiss();
                            // Any code other than 200, even another 2xx, is shown as a failure and
                            // keeps the user on this screen.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    // A body without a "message" key, or one that is not JSON,
                                    // throws JSONException, which skips both the toast and the
                                    // move to login.
                                    JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                                    // A long toast outlasts this screen, so the message stays
                                    // visible while LoginActivity opens.
                                    Toast.makeText(context, jsonObject.get("message").toString(), Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, "Request Failed..", Toast.LENGTH_SHORT).show();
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
            // Reached if building or starting the upload throws; dismissing a dialog that is not
            // showing has no effect.
            Toast.makeText(this, "Request Failed..", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }
}
