/*
 * Shows a teacher's classes for one kit as a list. onCreate reads the user's data from the
 * "userIDPreference" preferences, stores "isTeacher" as "1", wires the back and add-class buttons,
 * and then calls GetMyClasses. GetMyClasses posts the school, user and kit ids through the upload
 * service. On an HTTP 200 reply, its delegate parses the JSON, adds one TeacherMyClassesItem per
 * class to the shared item list, and sets a new TeacherMyClassesAdapter on the list view. Back,
 * from either the button or the system key, starts ModuleActivity with the "kitID" extra this
 * screen was opened with and then finishes.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.Adapters.TeacherMyClassesAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherMyClassesItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassesActivity extends AppCompatActivity {

    private String kitID;
    TextView toolBarTitle;
    ImageButton back;
    Button btnAddClass;
    Intent playVideo;
    private ProgressDialog progressDialog;

    /**
     * Holds the most recently parsed reply body. GetMyClasses replaces it on every HTTP 200 reply.
     */
    private JSONObject data;
    private String kitInforURL = APIStrings.GET_TEACHER_MYCLASESS;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private String userID;
    private String kitId;
    private String isTeacher;
    private String kitName;
    private ListView listView;
    private int position = 0;
    private String schoolId;
    private String kidId;
    private String parentID;
    private String contactName;
    private String childID;
    private String schoolDisplayName;
    /**
     * Rows for the list adapter. Each parsed reply appends to this list, and nothing in this class
     * clears it.
     */
    private ArrayList<TeacherMyClassesItem> item = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_myclasses);

        Typeface myTypeFace = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/andika.ttf");

        listView = (ListView) findViewById(R.id.storiesListView);
        progressDialog = new ProgressDialog(getApplicationContext());

        // The intent's "kitID" value does not last: GetMyClasses overwrites kitId with the "kitId"
        // value from preferences before building the request.
        kitId = getIntent().getStringExtra("kitID");
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("userIDPreference", MODE_PRIVATE);
        userID = prefs.getString("userID", null);
        isTeacher = prefs.getString("isTeacher", null);
        kidId = prefs.getString("kidId", null);
        kitName = prefs.getString("kitName", null);

        // This write comes after isTeacher was read, so the field keeps the stored value from
        // before this screen opened. commit writes synchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isTeacher", "1");
        editor.commit();

        toolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolBarTitle.setText(kitName);

        //onclick on Back button
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnAddClass = (Button) findViewById(R.id.btnAddClasses);
        btnAddClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the activity itself, not the application context, as the context for the
                // setup dialog.
                MyClassesSetupDialogActivity.showDialog(MyClassesActivity.this);
            }
        });

        // The upload service delivers the reply later, so the list stays empty until onCompleted
        // runs.
        GetMyClasses(getApplicationContext());


    }

    /**
     * Reads userID, kitId and schoolId from preferences at call time and stores them in the
     * fields. A missing key leaves the field null before it is added as a parameter. An exception
     * while building or starting the request shows a toast; the reply itself is handled only in
     * the delegate.
     */
    public void GetMyClasses(final Context context) {


        try {

            SharedPreferences prefs = context.getSharedPreferences("userIDPreference", MODE_PRIVATE);
            userID = prefs.getString("userID", null);
            kitId = prefs.getString("kitId", null);
            schoolId = prefs.getString("schoolId", null);

            new MultipartUploadRequest(getApplicationContext(), kitInforURL)
                    .addParameter("schoolid",schoolId)
                    .addParameter("userid", userID)
                    .addParameter("kitid", kitId)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            if (serverResponse != null) {
                                Log.e("ser", serverResponse.getBodyAsString());
                            }

                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    // These locals shadow the fields, so every row carries the kit
                                    // and school ids stored at the moment the reply arrives.
                                    SharedPreferences prefs = context.getSharedPreferences("userIDPreference", MODE_PRIVATE);
                                    String kitId = prefs.getString("kitId", null);
                                    String schoolId = prefs.getString("schoolId", null);


                                    // "data" is read as an object keyed "1" to "n", not as an
                                    // array. With 3 entries the loop asks for keys "1", "2" and
                                    // "3". A missing key or field throws JSONException: the
                                    // adapter is never set, and a toast shows the failure.
                                    for (int i = 1; i <= data.getJSONObject("data").length(); i++) {

                                        String gradesection = data.getJSONObject("data").getJSONObject(""+i).getString("gradesection");
                                        String sessiontext = data.getJSONObject("data").getJSONObject(""+i).getString("sessiontext");
                                        String lastsession = data.getJSONObject("data").getJSONObject(""+i).getString("lastsession");
                                        String nextsession = data.getJSONObject("data").getJSONObject(""+i).getString("nextsession");
                                        String sectionid = data.getJSONObject("data").getJSONObject(""+i).getString("sectionid");
                                        // Every row gets the same school and kit ids; only the
                                        // grade, session texts and sectionid come from the reply.
                                        item.add(new TeacherMyClassesItem(gradesection, sessiontext, lastsession,nextsession, schoolId, kitId, sectionid));

                                    }

                                    // Each successful reply sets a new adapter over the same item
                                    // list.
                                    TeacherMyClassesAdapter adapter = new TeacherMyClassesAdapter(item,getApplicationContext());

                                    // set adapter
                                    listView.setAdapter(adapter);
                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();

        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads "kitID" from the starting intent again instead of using the kitId field, so
     * ModuleActivity receives the id this screen was opened with. finish removes this screen, so
     * going back from the module screen does not return here.
     */
    @Override
    public void onBackPressed() {
        final String kitID = getIntent().getStringExtra("kitID");
        playVideo = new Intent(MyClassesActivity.this, ModuleActivity.class);
        playVideo.putExtra("kitID", kitID);
        startActivity(playVideo);
        finish();
    }

}
