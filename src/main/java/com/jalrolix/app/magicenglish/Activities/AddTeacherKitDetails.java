/*
 * Lets a teacher redeem an activation code: the code and the stored user id are posted to the
 * teacher-kit endpoint, and a progress dialog is shown while the upload reports progress. On HTTP
 * 200 the returned kidId is stored next to the existing userID and isTeacher values and the
 * teacher home screen opens. Back either logs out to the login screen, when the stored kidId is
 * "0", or returns to the teacher home screen.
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

public class AddTeacherKitDetails extends AppCompatActivity {

    private EditText activationCodeType1;
    private Button submit;
    private ImageButton back;
    private String userID;
    private ProgressDialog pDialog;
    /**
     * Read once in onCreate: isTeacher is written back unchanged on success, and childId decides
     * where back leads.
     */
    private String isTeacher, childId;

    private String addTeacherKit = APIStrings.ADD_TEACHER_KIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher_kit_details);




        SharedPreferences shared = getApplicationContext().getSharedPreferences("userIDPreference", MODE_PRIVATE);
        userID = shared.getString("userID", null);
        isTeacher = shared.getString("isTeacher", null);
        // This read has no fallback value, and onBackPressed calls equals on the result, so the
        // key must already be stored.
        childId = shared.getString("kidId", null);
        // A single dialog is created here and reused by every upload callback.
        pDialog = new ProgressDialog(this);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activationCodeType1 = (EditText) findViewById(R.id.activationCodeType1);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The code is sent as typed, with no empty check, so the server decides
                    // whether it is valid.
                    AddTeacherKit();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // "0" means no kit has been activated yet, so leaving clears the session and returns to
        // login; otherwise the teacher home screen opens.
        if (childId.equals("0")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);


            SharedPreferences.Editor editor = getSharedPreferences("userIDPreference", MODE_PRIVATE)
                    .edit();
            editor.remove("userID");
            editor.remove("isTeacher");
            editor.remove("kidId");
            // The removal is written synchronously before the login screen can read the
            // preferences.
            editor.commit();

            finish();

        } else {
            Intent intent = new Intent(this, TeacherHomeWithNavDrawer.class);
            startActivity(intent); //Start activity
            finish();
        }
    }
    /**
     * Posts the user id and activation code to the teacher-kit endpoint; a failed attempt is
     * retried up to two more times.
     */
    public void AddTeacherKit() {
              try {
                    new MultipartUploadRequest(this, addTeacherKit)
                            .addParameter("UserId", userID)
                            .addParameter("ActivationCode", activationCodeType1.getText().toString())
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("x-api-key", "12345")
                            .setDelegate(new UploadStatusDelegate() {
                                @Override
                                public void onProgress(Context context, UploadInfo uploadInfo) {
                                    // The dialog only appears once the upload reports progress,
                                    // not when the request starts, and the user can cancel it.
                                    pDialog.setMessage("Please wait....");
                                    pDialog.setIndeterminate(false);
                                    pDialog.setCancelable(true);
                                    pDialog.show();
                                }

                                @Override
                                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                           // The dialog is dismissed on both outcomes, error and completion, so it
                           // never outlives the request.
                           pDialog.dismiss();
                                    Toast.makeText(context, ServerError.message(serverResponse, "Adding Learner Failed.."), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                    pDialog.dismiss();
                                    // Only HTTP 200 is treated as success; other codes show the
                                    // failure toast and keep the user here.
                                    if (serverResponse.getHttpCode() == 200) {
                                        try {

                                            JSONObject response = new JSONObject(serverResponse.getBodyAsString());
                                            Toast.makeText(context, "Learner Added Successfully..", Toast.LENGTH_SHORT).show();
                                            // The response must carry a data object with a kidId;
                                            // a JSONException is only printed, after the success
                                            // toast has already appeared.
                                            JSONObject jsondata = response.getJSONObject("data");
                                            String childId = jsondata.get("kidId").toString().trim();
                                            SharedPreferences.Editor editor = AddTeacherKitDetails.this.getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE).edit();
                                            editor.putString("userID", userID);
                                            // The role read at start is written back so the
                                            // session keeps its teacher flag, and only kidId
                                            // changes.
                                            editor.putString("isTeacher", isTeacher);
                                            editor.putString("kidId", childId);
                                            editor.commit();
                                            Intent intent = new Intent(AddTeacherKitDetails.this, TeacherHomeWithNavDrawer.class);
                                            startActivity(intent); //Start activity
                                            finish();


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(context, "Adding Learner Failed..", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled(Context context, UploadInfo uploadInfo) {

                                }
                            })
                            .setMaxRetries(2)
                            .startUpload();
        } catch (Exception exc) {
            // Only failures in building or starting the request land here; server-side errors come
            // through onError.
            Toast.makeText(AddTeacherKitDetails.this, "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }
}
