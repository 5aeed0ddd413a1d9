/*
 * Fetches and shows one kit's list of entries for the teacher focus screen. onCreate takes the kit
 * id from the "kitID" extra and the user and child ids from the "userIDPreference" shared
 * preferences, puts up a progress dialog and calls GetStories. GetStories posts ChildId, UserId
 * and KitId to the teacher focus list endpoint. A 200 reply is read from data → "1" → KitDetails
 * into TeacherFocusItem rows, shown through TeacherFocusListAdapter. Leaving by the back button or
 * the back key opens ModuleActivity with the kit id and finishes this activity.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.Adapters.TeacherFocusListAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherFocusItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherFocusActivity extends AppCompatActivity {

    ImageButton back;
    private String userID, isTeacher, kidId, kitID, childID, parentID, kitId, contactName, schoolDisplayName;
    private String kitInforURL = APIStrings.GET_TEACHER_FOCUS_LIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private ListView listView;
    private int position = 0;
    private JSONObject data;
    private ProgressDialog progressDialog;
    /**
     * Filled by GetStories and handed to the adapter. It is never cleared, so a second call on
     * this instance appends after the earlier rows.
     */
    private ArrayList<TeacherFocusItem> item = new ArrayList<TeacherFocusItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_focus);
        listView = (ListView) findViewById(R.id.focusListView);
        progressDialog = new ProgressDialog(this);
        // Stays null if the launching intent has no "kitID" extra. It is used both as the KitId
        // request parameter and as the extra returned to ModuleActivity.
        kitId = getIntent().getStringExtra("kitID");

        // Each id falls back to null when the key has not been stored in these preferences.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("userIDPreference", MODE_PRIVATE);
        userID = preferences.getString("userID", null);
        isTeacher = preferences.getString("isTeacher", null);
        kidId = preferences.getString("kidId", null);

        back = (ImageButton) findViewById(R.id.back);

        // Shares onBackPressed so both ways out open ModuleActivity with the kit id.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog.setMessage("Please wait....");
        // The dialog stays up until onError runs or a reply completes.
        progressDialog.show();

        GetStories();

    }

    public void GetStories() {


        try {
            // Logs the three ids at error level before they are sent, to help trace a failed
            // lookup.
            Log.e("Kit Id Info.", kitId + "-" + userID + "-" + kidId);

            // The request runs against the application context and may be retried up to 10 times
            // before the delegate reports an error.
            new MultipartUploadRequest(getApplicationContext(), kitInforURL)
                    .addParameter("ChildId", kidId)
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
                            progressDialog.dismiss();
                            if (serverResponse != null) {
                                Log.e("ser", serverResponse.getBodyAsString());
                            }
                            // Logged on every error path, with or without a server body.
                            Log.e("Not Completed", "Test 1");
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Only a 200 reply is parsed; every other completed code dismisses the
                            // dialog and shows the generic toast.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());

                                    // Entries are fetched by string keys built from i, starting at
                                    // "1". With KitDetails holding keys "1" and "2", length is 2
                                    // and the loop reads "1" then "2". A missing key throws
                                    // JSONException into the catch below. With no entries, the
                                    // loop is skipped and an empty list is bound.
                                    for (int i = 1; i <= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length(); i++) {

                                        String ProductImg = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails")
                                                .getJSONObject("" + i).getString("ProductImg");

                                        String VideoID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails")
                                                .getJSONObject("" + i).getString("VideoID");

                                        String TopicName = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails")
                                                .getJSONObject("" + i).getString("TopicName");

                                        String NoOfView = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails")
                                                .getJSONObject("" + i).getString("NoOfView");

                                        String LastSeen = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails")
                                                .getJSONObject("" + i).getString("LastSeen");

                                        String VideoURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails")
                                                .getJSONObject("" + i).getString("VideoURL");

                                        // Each entry becomes one row, tagged with this screen's
                                        // kitId after its six fields from the reply.
                                        item.add(new TeacherFocusItem(ProductImg, TopicName, VideoID, NoOfView, LastSeen, VideoURL, kitId));

                                    }

                                    // Bound only after every entry has parsed. On a parse error,
                                    // partial rows remain in item but no adapter is set.
                                    TeacherFocusListAdapter adapter = new TeacherFocusListAdapter(item, getApplicationContext());
                                    listView.setAdapter(adapter);
                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            // Logged when the upload is cancelled; the dialog is left as it is on
                            // this path.
                            Log.e("Not Completed", "Test");
                        }
                    })
                    .setMaxRetries(10)
                    .startUpload();

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onBackPressed() {

        // Hands kitID back so ModuleActivity shows the same kit. finish() takes this screen off
        // the back stack.
        Intent backIntent = new Intent(getApplicationContext(), ModuleActivity.class);
        backIntent.putExtra("kitID", kitId);
        startActivity(backIntent);
        finish();

    }

}
