/*
 * Collects a parent name, email, phone number, gender and user type from the sign-up layout and
 * posts them as form parameters to the sign-up endpoint through the upload service library. The
 * Sign-up button calls SignUPForm, which shows the shared progress dialog and starts the request.
 * The delegate callbacks dismiss the dialog and report the result with toasts. Radio_check keeps
 * the userType field in step with the two radio buttons, so the role is current when the form is
 * sent. A 200 reply, the login link and the back key each open LoginActivity and finish this
 * screen.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

////////////////////////////////////////////////////////---SignUp Activity ----/////////////////////////////////////////////////////////////
//
/// This activity is used to sign up for the application
//


public class SignUpActivity extends AppCompatActivity {

    private EditText phoneNumber, parentName, emailId;
    private TextView login;
    private ProgressDialog pDialog;
    private Spinner spnGender;
    private String simNumber, deviceID;
    private Button signUp;
    private ImageView google;
    //Google Sign In
    private GoogleApiClient googleApiClient;
    private static final int REQ_CODE = 9001;
    private String SignUpURL = APIStrings.SIGNUP_URL;
    private String SignUpWithGoogle = APIStrings.GOOGLE_SIGNUP;
    private RadioGroup userGrp;
    private RadioButton radioStudent, radioTeacher;
    RadioButton parent, teacher;
    /**
     * Role code sent as UserType: 1 when parent is checked and 2 for teacher. It stays 0 if
     * neither has been checked, because only Radio_check changes it. "" + userType turns it into
     * "0", "1" or "2".
     */
    private int userType = 0;


    /////---------On create method------------------/////////
    ////// This method is called on the creation of this activity.
    ///// params - savedInstanceState - to store the previous state of activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        pDialog = new ProgressDialog(this);

        signUp = findViewById(R.id.signUp);

        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing takes sign-up off the back stack, so leaving LoginActivity with back
                // does not return here.
                finish();
            }
        });

        parentName = findViewById(R.id.parentName);
        emailId = findViewById(R.id.emailID);
        phoneNumber = findViewById(R.id.phoneNumber);
        userGrp = findViewById(R.id.usertype);
        spnGender = findViewById(R.id.spnGender);

        parent = (RadioButton) findViewById(R.id.parent);
        teacher = (RadioButton) findViewById(R.id.teacher);


        // Each button gets its own Radio_check, but every instance reads both buttons. Whichever
        // one fires sets userType from the current pair.
        parent.setOnCheckedChangeListener(new Radio_check());
        teacher.setOnCheckedChangeListener(new Radio_check());


        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUPForm();
            }
        });


    }

    ////---------On Back Press Event / To return to back activity
    ///// params  - null
    ///// return - null

    @Override
    public void onBackPressed() {
        // Goes to LoginActivity explicitly, the same as the login link, instead of returning to
        // whatever started this screen.
        startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
        finish();
    }


    ////---Sign Up Form------
    // /params - null

    public void SignUPForm() {

        pDialog.setMessage("Signing up.. Please wait..");
        // Only onError and onCompleted dismiss this dialog; onProgress and onCancelled leave it
        // showing.
        pDialog.show();


        try {

            // Field values are read at click time. RegisterWith is fixed at "1" and DeviceID is
            // sent empty. Gender goes through String.valueOf, which gives "null" when the spinner
            // has no selection. The upload is retried at most twice before onError runs.
            new MultipartUploadRequest(SignUpActivity.this, SignUpURL)
                    .addParameter("RegisterWith", "1")
                    .addParameter("EmailId", emailId.getText().toString())
                    .addParameter("ParentName", parentName.getText().toString())
                    .addParameter("MobileNumber", phoneNumber.getText().toString())
                    .addParameter("Gender", String.valueOf(spnGender.getSelectedItem()))
                    .addParameter("DeviceID", "")
                    .addParameter("UserType", "" + userType)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {

                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            pDialog.dismiss();

                            // the server message sits in the "error" field of the body
                            if (serverResponse != null && serverResponse.getBodyAsString().contains("error\":\"")) {
                                // Example: the body {"error":"Email exists"} splits into {" and
                                // Email exists"}. Element 1, with the closing quote and brace
                                // removed, leaves Email exists, which is shown in the toast.
                                Toast.makeText(context, serverResponse.getBodyAsString().split("error\":\"")[1].replace("\"}", ""), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Sign up Failed..", Toast.LENGTH_SHORT).show();
                            }
                            // serverResponse may be null here, so the body is logged only when a
                            // reply exists.
                            if (serverResponse != null) {
                                Log.e("ser", serverResponse.getBodyAsString());
                            }

                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                            // Only HTTP 200 counts as success and moves on to LoginActivity. Any
                            // other code that reaches onCompleted toasts the failure and leaves
                            // the form filled in for another try.
                            if (serverResponse.getHttpCode() == 200) {
                                pDialog.dismiss();
                                Toast.makeText(context, "Thanks for registering with learningapp.example. \nWe will send you the login credentials soon to your registered E-Mail ID.", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                pDialog.dismiss();
                                Toast.makeText(context, "Sign up Failed..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();

        } catch (Exception e) {

            // Reached when building or starting the request throws; server and network failures
            // arrive later through onError.
            Toast.makeText(SignUpActivity.this, "Sign up Failed..", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Recomputes userType from both buttons on every check change. Parent is tested first, so it
     * wins if both are checked. For example, checking teacher sets 2, then checking parent sets 1.
     * If neither is checked, userType keeps its last value.
     */
    class Radio_check implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (parent.isChecked()) {
                userType = 1;
            } else if (teacher.isChecked()) {
                userType = 2;
            }
        }
    }
}
