/*
 * Handles sign-in. It collects a user name and password, posts them as a multipart request, stores
 * the returned account details in shared preferences and opens the screen that fits the account.
 * onCreate pins the font scale to 1.0 before inflating the layout, asks for the phone state
 * permission, and wires the sign-up, forgot-password, login and help controls. Login builds the
 * request; its delegate callbacks manage the progress dialog, show errors and, on a 200 reply,
 * parse the body, save it and route by the demo, teacher and child values. Sign-up and
 * forgot-password replace this screen.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.jalrolix.app.magicenglish.Utilities.ServerError;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private ImageButton showPassword, googleSignIn;

    private Button signUp, login;

    private EditText userName, password;

    private GoogleApiClient googleApiClient;

    private static final int REQ_CODE = 9001;

    private String deviceID, simNumber;

    /**
     * Holds the validation result, which is recomputed on every login tap: an empty field clears
     * it and two filled fields set it.
     */
    private Boolean flag = true;

    private String googleID = "";

    private TextView forgotPassword, FAQ;

    private ProgressDialog pDialog;

    private String LoginURL = APIStrings.LOGIN_URL;

    private String HelpURL = APIStrings.HELP_URL;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout is inflated with the pinned scale.
        adjustFontScale(getResources().getConfiguration(), 1.0f);
        setContentView(R.layout.activity_login);

        pDialog = new ProgressDialog(LoginActivity.this);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/andika.ttf");

        // On API 23 and above this may show the system permission prompt while the login form
        // loads.
        isPhoneStateGranted();

        signUp = (Button) findViewById(R.id.signUpButton);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(i);
                finish();
            }
        });

        forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(i);
                finish();
            }
        });

        userName = (EditText)findViewById(R.id.userName);
        password = (EditText)findViewById(R.id.password);
        password.setTypeface(font);

        login = (Button) findViewById(R.id.signIn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field turns its hint red and clears flag. Both checks always run, so
                // both hints turn red when both fields are empty.
                if(userName.getText().toString().equals(null)||userName.getText().toString().equals(""))
                {
                    flag=false;
                    userName.setHintTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }
                if(password.getText().toString().equals(null)||password.getText().toString().equals(""))
                {
                    flag=false;
                    password.setHintTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }
                // flag is set back to true only when both fields hold text, so the outcome depends
                // on this tap alone, not on an earlier failed one.
                if(!(userName.getText().toString().equals(null)||userName.getText().toString().equals(""))&&!(password.getText().toString().equals(null)||password.getText().toString().equals("")))
                {
                    flag=true;
                }

                if (flag) {
                    Login();

                }else{
                    Toast.makeText(LoginActivity.this, "Enter the missing fields.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        FAQ = (TextView)findViewById(R.id.faq);
        FAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page through an ACTION_VIEW intent for that URI; this screen
                // stays open underneath.
                Uri uri = Uri.parse(HelpURL);
                Intent i = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(i);
            }
        });

    }
    /**
     * Overrides the system font size for this activity. With density 2.0 and scale 1.0,
     * scaledDensity becomes 2.0, so 14sp text is drawn at 28 pixels whatever the device font
     * setting.
     */
    public void adjustFontScale(Configuration configuration, float scale) {

        configuration.fontScale = scale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Refreshes the metrics from the display before scaledDensity is recomputed from the new
        // fontScale.
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    //Send the login request as a multipart upload
    public void Login() {
        try {
            // The upload service sends the request in the background and reports back through the
            // delegate, retrying up to 2 times. The credentials go as form parameters, and
            // DeviceId and SIMNumber are sent empty.
            new MultipartUploadRequest(this, LoginURL)
                    .addParameter("UserName", userName.getText().toString())
                    .addParameter("Password", password.getText().toString())
                    .addParameter("ProductId", APIStrings.APP_PRODUCTID)
                    .addParameter("DeviceId", "")
                    .addParameter("SIMNumber", "")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // The dialog appears at the first progress report, not when the
                            // request is built, and each later report calls show again with the
                            // same message.
                            pDialog.setMessage("Please wait..Logging in..");
                            pDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            pDialog.dismiss();
                            // The response and the fallback text are passed to ServerError.message
                            // to produce the toast text.
                            Toast.makeText(context, ServerError.message(serverResponse, "Log in Failed.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                            // Only HTTP 200 counts as success. Any other completed response
                            // dismisses the dialog and shows a generic failure toast.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    pDialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                                    // All five keys must be present. A missing one makes get throw
                                    // JSONException, which is only printed, so the user stays on
                                    // the login form with the dialog already dismissed.
                                    String userID = jsonObject.get("UserId").toString().trim();
                                    String isTeacher = jsonObject.get("isTeacher").toString().trim();
                                    String kidId = jsonObject.get("childId").toString().trim();
                                    String demoAccount = jsonObject.get("isDemoAccount").toString().trim();
                                    String schoolId = jsonObject.get("SchoolId").toString().trim();

                                    Log.e("demo account", demoAccount + "- Test");

                                    // Later screens read these keys back; the PDF manual screen,
                                    // for example, reads userID, isTeacher and kidId from this
                                    // same file. commit writes synchronously, so the values are
                                    // stored before the next screen starts.
                                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("userID", userID);
                                    editor.putString("isTeacher", isTeacher);
                                    editor.putString("isDemoAccount", demoAccount);
                                    editor.putString("schoolId", schoolId);
                                    editor.putString("kidId", kidId);
                                    editor.commit();

                                    // A demo account goes to the account type list whatever the
                                    // other values are. Otherwise accounts split on isTeacher "1",
                                    // and on either side a childId of "0" opens the add-details
                                    // screen instead of home. For example, isDemoAccount "0",
                                    // isTeacher "1" and childId "7" open the teacher home screen.
                                    if (demoAccount.equals("1")) {
                                        Intent i = new Intent(LoginActivity.this, AccountTypeListActivity.class);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        if (isTeacher.equals("1")) {
                                            if (kidId.equals("0")) {
                                                Intent i = new Intent(LoginActivity.this, AddTeacherKitDetails.class);
                                                startActivity(i);
                                                finish();
                                            } else {
                                                Intent i = new Intent(LoginActivity.this, TeacherHomeWithNavDrawer.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        } else {
                                            //if a child is registered, redirect to Home page else redirect to Add Child page
                                            if (kidId.equals("0")) {
                                                Intent i = new Intent(LoginActivity.this, AddKidDetails.class);
                                                startActivity(i);
                                                finish();
                                            } else {
                                                Intent i = new Intent(LoginActivity.this, ParentHomeActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                pDialog.dismiss();
                                Toast.makeText(context, "Log in Failed..", Toast.LENGTH_SHORT).show();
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
            // Reached if building or starting the request throws; the user sees the same failure
            // toast as for a non-200 reply.
            Toast.makeText(this, "Log in Failed..", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    public  boolean isPhoneStateGranted() {
        // Below API 23 the permission is granted at install time, so true is returned without
        // asking. From 23 on, a missing permission starts a request with code 1 and false is
        // returned at once, before the user answers.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Ph State Permission: ","Permission is granted");
                return true;
            } else {

                Log.v("Ph State Permission: ","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

}
