/*
 * Fetches the teacher actions of one kit and shows them as TeacherActionItem rows. The kit id
 * comes from the intent, and the user and child ids come from the "userIDPreference" store.
 * GetStories posts these ids to the action-list endpoint with up to two retries. A 200 reply is
 * walked entry by entry under data → "1" → KitDetails and handed to TeacherActionListAdapter,
 * while any other status shows a toast. Back always leads to ModuleActivity with the same kit id.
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

import com.jalrolix.app.magicenglish.Adapters.TeacherActionListAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherActionItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the teacher actions of one kit. onCreate reads state, wires the back button and requests
 * the list.
 */
public class TeacherSessionActivity extends AppCompatActivity {
    /**
     * Endpoint from APIStrings that GetStories posts to.
     */
    private String kitInforURL = APIStrings.GET_TEACHER_ACTION_LIST; // API
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS; //API
    private String schoolDisplayName, childID, kitId, parentID, contactName, kitID, isTeacher, userID, kidId;
    private JSONObject data;
    private ProgressDialog progressDialog;
    private int position = 0;
    private ListView listView;
    /**
     * Rows are appended by the parse loop and never cleared in this class.
     */
    private ArrayList<TeacherActionItem> item = new ArrayList<TeacherActionItem>();
    ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_action);
        listView = (ListView) findViewById(R.id.actionListView);
        progressDialog = new ProgressDialog(getApplicationContext());
        // Required, since it is sent as KitId and passed back to ModuleActivity on back.
        kitId = getIntent().getStringExtra("kitID");
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID", null);
        isTeacher = sharedPreferences.getString("isTeacher", null);
        // Each of these reads returns null when the key was never stored; unlike a write, reading
        // leaves the preferences unchanged.
        kidId = sharedPreferences.getString("kidId", null);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The request starts as soon as the views are wired, and it runs asynchronously.
        GetStories();
    }

    /**
     * Posts ChildId, UserId and KitId to kitInforURL and allows the upload service two retries;
     * the reply is handled only in the delegate callbacks.
     */
    public void GetStories() {

        try {
            Log.e("Kit Id Info.", kitId + "-" + userID + "-" + kidId);
            new MultipartUploadRequest(getApplicationContext(), kitInforURL)
                    .addParameter("ChildId", kidId)
                    .addParameter("UserId", userID)
                    .addParameter("KitId", kitId)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")

                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            // no server response when the request failed before reaching the server
                            if (serverResponse != null) {
                                String ser[] = serverResponse.getBodyAsString().split("error\":\"");
                                Log.e("ser", serverResponse.getBodyAsString());
                            }

                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Only HTTP 200 is parsed; every other status falls to the toast
                            // branch.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    // Entries are read by the keys "1" through n, where n is the
                                    // KitDetails entry count; with two entries it asks for "1" and
                                    // "2". A zero-based or gapped key throws JSONException, which
                                    // is only printed here, so no adapter is set.
                                    for (int i = 1; i <= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length(); i++) {

                                        // Six fields are read per entry, each walking the path
                                        // from the root, and getString throws when any of them is
                                        // absent.
                                        String productImg = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("ProductImg");
                                        String videoID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("VideoID");
                                        String topicName = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("TopicName");
                                        String noOfView = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("NoOfView");
                                        String LastSeen = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("LastSeen");

                                        String videoUrl = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("VideoURL");

                                        // The constructor takes topicName before videoID and
                                        // appends kitId last, so each row carries the kit it
                                        // belongs to.
                                        item.add(new TeacherActionItem(productImg, topicName, videoID, noOfView, LastSeen, videoUrl, kitId));
                                    }
                                    // The adapter is built only after every row has parsed, so a
                                    // parse failure leaves the list view unchanged.
                                    TeacherActionListAdapter listAdapter = new TeacherActionListAdapter(item, getApplicationContext());
                                    listView.setAdapter(listAdapter);
                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-200 reply only shows the toast, and the list stays empty.
                                Toast toast = Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    }).setMaxRetries(2)
                    .startUpload();
        } catch (Exception exc) {
            Toast toast = Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onBackPressed() {

        // The destination does not depend on the kit id; finish keeps this screen off the back
        // stack.
        Intent intent = new Intent(getApplicationContext(), ModuleActivity.class);
        intent.putExtra("kitID", kitId);

        startActivity(intent);
        finish();
    }
}
