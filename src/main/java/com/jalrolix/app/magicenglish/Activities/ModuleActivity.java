/*
 * Shows the teacher's menu for the kit named by the "kitID" extra. onCreate reads the stored user
 * values and starts an asynchronous multipart request for the kit's manual. When that request
 * completes it sets pdfURL and stores the kit name in preferences. Each menu button opens a kit
 * screen with kitID and finishes this one. The manual button also passes pdfURL and the return
 * code "2". Kits 29 and 30 show only the third row of buttons. Back, from the toolbar button, the
 * action-bar home item or the system key, goes to TeacherHomeWithNavDrawer.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class ModuleActivity extends AppCompatActivity {

    private Button btnManual, btnFocus, btnStory, btnReading, btnMusic, btnMyClasses, btnAction;
    private String contactName, schoolDisplayName, userID, isTeacher, kidId, kitId;
    private ProgressDialog pDialog;
    private String forgotPasswordURL = APIStrings.FORGOT_PASSWORD;
    private EditText numberID;
    private Button submit;
    private JSONObject data;
    private String teacherManualURL = APIStrings.TEACHER_MANUAL_PDF;
    private LinearLayout row1, row2, row3;
    ImageButton back;
    String pdfURL, kitDisplayName;

    /**
     * The action-bar home item is sent to the same onBackPressed used by the back button and the
     * system key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);

        Typeface typefaceCustom = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "fonts/andika.ttf");

        pDialog = new ProgressDialog(ModuleActivity.this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        numberID = (EditText) findViewById(R.id.numberID);

        // These values are read before getTeacherPDFManual runs, because the request sends userID
        // and a successful reply writes all three back.
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = prefs.getString("userID", null);
        isTeacher = prefs.getString("isTeacher", null);
        kidId = prefs.getString("kidId", null);

        Intent i = getIntent();
        // kitId must be set before the request below, which sends it as KitId, and before the kit
        // check at the end of onCreate.
        kitId = i.getStringExtra("kitID");

        row1 = (LinearLayout) findViewById(R.id.moduleRow1);
        row2 = (LinearLayout) findViewById(R.id.moduleRow2);
        row3 = (LinearLayout) findViewById(R.id.moduleRow3);

        // The upload starts in the background and onCreate carries on. pdfURL stays null until
        // onCompleted parses a 200 reply.
        getTeacherPDFManual();

        //*********************************** Focus Kit *****************************
        btnFocus = (Button) findViewById(R.id.btnFocus);
        btnFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each kit button passes the same kitID and finishes this menu, so this screen is
                // no longer on the back stack.
                Intent i = new Intent(ModuleActivity.this, TeacherPDFFocusActivity.class);
                i.putExtra("kitID", kitId);
                startActivity(i);
                finish();
            }
        });

        //*********************************** Action Kit *****************************
        btnAction = (Button) findViewById(R.id.btnAction);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ModuleActivity.this, TeacherActionActivity.class);
                i.putExtra("kitID", kitId);
                startActivity(i);
                finish();
            }
        });

        //****************************************** Music kit ***************************
        btnMusic = (Button) findViewById(R.id.btnMusic);
        btnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ModuleActivity.this, TeacherRhymesActivity.class);
                i.putExtra("kitID", kitId);
                startActivity(i);
                finish();
            }
        });

        //****************************************** Reading kit ***************************
        btnReading = (Button) findViewById(R.id.btnReading);
        btnReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ModuleActivity.this, TeacherReadingActivity.class);
                i.putExtra("kitID", kitId);
                startActivity(i);
                finish();
            }
        });

        //****************************************** Story kit ***************************
        btnStory = (Button) findViewById(R.id.btnStory);
        btnStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ModuleActivity.this, TeacherStoriesActivity.class);
                i.putExtra("kitID", kitId);
                startActivity(i);
                finish();
            }
        });

        //****************************************** Manual  ***************************
        btnManual = (Button) findViewById(R.id.btnManual);
        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "2" tells ManualActivity to return here. If the manual request has not completed
                // yet, pdfURL is still null when this runs.
                Intent i = new Intent(ModuleActivity.this, ManualActivity.class);
                i.putExtra("kitID", kitId);
                i.putExtra("PDFUrl", pdfURL);
                i.putExtra("fromId", "2");
                startActivity(i);
                finish();
            }
        });

        //******************************************* My Classes **************************************
        btnMyClasses = (Button) findViewById(R.id.btnMyClasses);
        btnMyClasses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ModuleActivity.this, MyClassesActivity.class);
                i.putExtra("kitID", kitId);
                startActivity(i);
                finish();
            }
        });

        // For kit "29" or "30", rows 1 and 2 are hidden and row 3 is shown. For other kits the
        // rows keep the visibility set by the layout.
        if (kitId.equals("29") || kitId.equals("30")) {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts UserId and KitId as multipart parameters to TEACHER_MANUAL_PDF with two headers. The
     * upload is allowed up to 2 retries, and the results come back through the delegate. An
     * exception while building or starting the request is caught, and the same failure toast is
     * shown.
     */
    public void getTeacherPDFManual() {
        try {
            new MultipartUploadRequest(this, teacherManualURL)
                    .addParameter("UserId", userID)
                    .addParameter("KitId", kitId)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            // The text after `error":"` in the body, with the closing `"}` removed,
                            // is shown. For example, {"error":"Bad kit"} shows "Bad kit"; with no
                            // reply or no such text, the failure toast below is shown.
                            Toast.makeText(context, ServerError.message(serverResponse, "Log in Failed.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                            // A 200 body such as {"data":{"PDFUrl":"x.pdf","kitName":"Kit A"}}
                            // sets pdfURL to "x.pdf" and kitDisplayName to "Kit A". It then
                            // rewrites userID, isTeacher and kidId unchanged, and adds kitId and
                            // kitName. If kitName is missing, pdfURL is already set but the
                            // JSONException skips the preference write.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    pdfURL = data.getJSONObject("data").getString("PDFUrl");
                                    kitDisplayName = data.getJSONObject("data").getString("kitName");
                                    SharedPreferences.Editor editor = getApplicationContext()
                                            .getSharedPreferences("userIDPreference", MODE_PRIVATE).edit();
                                    editor.putString("userID", userID);
                                    editor.putString("isTeacher", isTeacher);
                                    editor.putString("kidId", kidId);
                                    editor.putString("kitId", kitId);
                                    editor.putString("kitName", kitDisplayName);
                                    // commit writes synchronously and returns whether it
                                    // succeeded, which is not checked here.
                                    editor.commit();
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                // A completed upload with any code other than 200 shows the
                                // failure toast and leaves pdfURL unset.
                                Toast.makeText(context, "Log in Failed..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        }
        catch (Exception exc) {
            Toast.makeText(ModuleActivity.this, "Log in Failed..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Always goes to TeacherHomeWithNavDrawer with no extras, whatever screen opened this one,
        // and then finishes.
        Intent intent = new Intent(ModuleActivity.this, TeacherHomeWithNavDrawer.class);
        startActivity(intent);
        finish();
    }
}
