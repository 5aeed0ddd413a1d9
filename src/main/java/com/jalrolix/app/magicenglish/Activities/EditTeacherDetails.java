/*
 * Lets a teacher view and change their own profile. onCreate reads the saved user ID, looks up the
 * form controls, then requests the profile; the reply fills name, email, mobile and gender. The
 * submit button turns the checked radio button's label into a gender code and posts the current
 * field contents back. Both requests go through the upload service and share one progress dialog,
 * which progress callbacks show and the error and completion callbacks dismiss. The on-screen back
 * button and the back key both open the teacher home screen and close this one.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.jalrolix.app.magicenglish.Utilities.ServerError;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTeacherDetails extends AppCompatActivity {
    private EditText contactNameEditText, emailIdEditText, mobileNoEditText;
    private RadioGroup genderGrp;
    private Button submit;
    private ProgressDialog progressDialog;
    private ImageButton back;
    /**
     * Endpoint for the update post sent by EditProfile.
     */
    private String editProfileURL = APIStrings.EDIT_TEACHER_PROFILE;
    /**
     * Gender code sent by EditProfile: 1 for Male, 2 for Female. It starts at 1 and keeps its last
     * value when the checked button's label matches neither word.
     */
    private int gender = 1;
    /**
     * Read from the userIDPreference store in onCreate and sent as UserId by both requests. It is
     * null when no ID was saved under "userID".
     */
    private String userID;
    private RadioButton radioMale, radioFemale;
    private String childID;

    private ArrayList<String> schoolsNames = new ArrayList<>();
    private String[] schoolNamesList;
    private String schoolNameText;
    private String schoolID;
    private String getProfileInfoURL = APIStrings.GET_TEACHER_PROFILE_INFO;
    /**
     * Set from the profile reply before the controls are filled. The form itself, not these
     * strings, is what EditProfile later sends.
     */
    private String contactName, contactEmail, contactMobile, genderTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_teacher_details);

        progressDialog = new ProgressDialog(this);
        // The ID must be read before GetProfileInfo runs, because that request sends it.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID", null);

        // These lookups must finish before GetProfileInfo, because its completion callback writes
        // into these controls.
        submit = (Button) findViewById(R.id.submit);
        genderGrp = (RadioGroup) findViewById(R.id.gender);
        contactNameEditText = (EditText) findViewById(R.id.child_name);
        emailIdEditText = (EditText) findViewById(R.id.editEmailId);
        mobileNoEditText = (EditText) findViewById(R.id.editMobileNo);
        radioMale = (RadioButton) findViewById(R.id.male);
        radioFemale = (RadioButton) findViewById(R.id.female);

        // The request runs in the background, so onCreate goes on to wire the buttons while the
        // profile loads.
        GetProfileInfo();

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get selected radio button from radioGroup
                int selectedId = genderGrp.getCheckedRadioButtonId();
                //find the radio button by returned id
                RadioButton radioButton = (RadioButton) findViewById(selectedId);

                // The match is on the button's displayed text, so the layout labels must read
                // exactly Male and Female. For example, checking the Female button sets gender to
                // 2 before the post.
                if (radioButton.getText().equals("Male")) {
                    gender = 1;
                } else if (radioButton.getText().equals("Female")) {
                    gender = 2;
                }
                // Sends whatever the fields hold at this moment, including edits made after the
                // profile loaded.
                EditProfile();
            }
        });
    }

    /**
     * Fetches the profile for userID and fills the name, email, mobile and gender controls from
     * the response's "data" object.
     */
    public void GetProfileInfo() {
        try {
            // Only UserId is sent. The reply body is parsed in onCompleted.
            new MultipartUploadRequest(this, getProfileInfoURL)
                    .addParameter("UserId", userID)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // This runs on every progress callback. Showing an already visible
                            // dialog just keeps it up. The dialog is dismissed when the request
                            // fails or completes.
                            progressDialog.setMessage("Please wait...");
                            progressDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            // Shows the text after the first `error":"`, without `"}`. For
                            // example, a body of {"status":false,"error":"Invalid user"} yields
                            // Invalid user.
                            Toast.makeText(context, ServerError.message(serverResponse, "Fetching School ID Failed.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Only a 200 reply is parsed. Any other code dismisses the dialog and
                            // shows the failure toast.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    progressDialog.dismiss();
                                    // All four values are read before any control is set. A
                                    // missing key throws JSONException, which is only printed, so
                                    // the form stays as it was.
                                    JSONObject data = new JSONObject(serverResponse.getBodyAsString());
                                    contactName = data.getJSONObject("data").get("ContactName").toString();
                                    contactEmail = data.getJSONObject("data").get("EmailId").toString();
                                    genderTxt = data.getJSONObject("data").get("Gender").toString();
                                    contactMobile = data.getJSONObject("data").get("MobileNo").toString();

                                    contactNameEditText.setText(contactName);
                                    emailIdEditText.setText(contactEmail);
                                    mobileNoEditText.setText(contactMobile);

                                    // Gender arrives as text: "1" checks Male and "2" checks
                                    // Female. Any other value leaves the group's current selection
                                    // unchanged.
                                    if (genderTxt.equals("1")) {
                                        RadioButton radioButton = (RadioButton) genderGrp.findViewById(R.id.male);
                                        radioButton.setChecked(true);
                                    } else if (genderTxt.equals("2")) {
                                        RadioButton radioButton = (RadioButton) genderGrp.findViewById(R.id.female);
                                        radioButton.setChecked(true);
                                    }

                                    Log.d("response", data.toString());


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, "Fetching School ID Failed.." , Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exc) {
            // Reached only when building or starting the request throws, before any callback has
            // run.
            Toast.makeText(this, "Log in Failed..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the default back behaviour: it starts the teacher home screen and finishes this
     * activity, so back from here goes home and not to the previous screen.
     */
    public void onBackPressed() {
        Intent homeIntent = new Intent(this, TeacherHomeWithNavDrawer.class);
        startActivity(homeIntent);
        finish();
    }

    /**
     * Posts the current field contents for userID. Gender is sent as text, so "" + 2 becomes
     * "2".
     */
    public void EditProfile() {
        try {
            // The field text is read once, when the request is built.
            new MultipartUploadRequest(this, editProfileURL)
                    .addParameter("UserId", userID)
                    .addParameter("ContactName", contactNameEditText.getText().toString())
                    .addParameter("EmailId", emailIdEditText.getText().toString())
                    .addParameter("MobileNo", mobileNoEditText.getText().toString())
                    .addParameter("Gender", "" + gender)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            progressDialog.setMessage("Please wait...");
                            progressDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            Toast.makeText(context, ServerError.message(serverResponse, "Something went wrong.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // The dialog is dismissed before the branch, so both outcomes clear
                            // it.
                            progressDialog.dismiss();
                            if (serverResponse.getHttpCode() == 200) {
                                Toast.makeText(context, "Profile Details Modified Successfully..", Toast.LENGTH_SHORT).show();
                            } else {
                                // Every completed reply other than 200 shows this same message.
                                // The body is not read.
                                Toast.makeText(context, "Email id already exists!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            progressDialog.dismiss();
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exc) {
            // This catch also dismisses the dialog, in case an earlier progress callback left it
            // showing.
            progressDialog.dismiss();
            Toast.makeText(this, "Log in Failed..", Toast.LENGTH_SHORT).show();
        }
    }
}
