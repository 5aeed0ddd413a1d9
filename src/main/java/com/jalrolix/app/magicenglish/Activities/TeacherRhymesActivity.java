/*
 * Shows a teacher's list of rhymes for one kit, fetched from a server. onCreate reads the kit id
 * from the launching intent and the user and child ids from the "userIDPreference" store, sets up
 * the two tab buttons, shows a progress dialog and calls GetRhymes. GetRhymes posts those three
 * ids, and its delegate turns a 200 reply into TeacherRhymesItem rows bound to the list through
 * TeacherRhymesListAdapter. The back button and the system back key both go through onBackPressed,
 * which picks the next screen by kit id.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.Adapters.TeacherRhymesListAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherRhymesItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherRhymesActivity extends AppCompatActivity {
    /**
     * Endpoint from APIStrings that GetRhymes posts to.
     */
    private String kitInforURL = APIStrings.GET_TEACHER_RHYMES_LIST; // API
    /**
     * kitId comes from the intent, userID, isTeacher and kidId from shared preferences; the
     * request uses kitId, userID and kidId.
     */
    private String schoolDisplayName, childID, kitId, parentID, contactName, kitID, isTeacher, userID, kidId;
    /**
     * Parsed reply body, replaced each time a request completes with HTTP 200.
     */
    private JSONObject data;
    private ProgressDialog progressDialog;
    private LinearLayout bottomButton;
    private int position = 0;
    private ListView listView;
    private Button stories, rhymes;
    /**
     * Rows are appended here by the parse loop and nothing in this class clears the list, so it
     * only grows within one activity instance.
     */
    private ArrayList<TeacherRhymesItem> item = new ArrayList<TeacherRhymesItem>();
    ImageButton back;
    Intent kitHome;
    Intent playVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_rhymes);
        listView = (ListView) findViewById(R.id.rhymesListView);
        progressDialog = new ProgressDialog(TeacherRhymesActivity.this);
        // The caller must supply a "kitID" extra, because it is compared with equals here and in
        // onBackPressed, and a null value would throw a NullPointerException there.
        kitId = getIntent().getStringExtra("kitID");

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        // Each of these reads returns null when the key was never stored.
        userID = sharedPreferences.getString("userID", null);
        isTeacher = sharedPreferences.getString("isTeacher", null);
        kidId = sharedPreferences.getString("kidId", null);

        // isTeacher was read above, before this write, so the field keeps the earlier stored value
        // while the preference becomes "1" for later readers; commit writes synchronously.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isTeacher", "1");
        editor.commit();
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stories = (Button) findViewById(R.id.stories);
        rhymes = (Button) findViewById(R.id.rhymes);
        // Rhymes is coloured yellow and stories white, marking this screen as the rhymes tab.
        rhymes.setBackgroundColor(getResources().getColor(R.color.yellow));
        stories.setBackgroundColor(getResources().getColor(R.color.white));

        bottomButton = (LinearLayout) findViewById(R.id.bottomButton);
        // The bottomButton layout is made visible only for kit "29" or "30"; for any other kit it
        // keeps the visibility set in the layout.
        if (kitId.equals("29") || kitId.equals("30")) {
            bottomButton.setVisibility(View.VISIBLE);
        }
        stories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the stories screen for the same kit and passes userID under the "parentID"
                // key; this activity is not finished, so it stays on the back stack.
                kitHome = new Intent(TeacherRhymesActivity.this, TeacherStoriesActivity.class);
                kitHome.putExtra("parentID", userID);
                kitHome.putExtra("kitID", kitId);
                startActivity(kitHome);


            }
        });
        // The dialog stays up until onError or a completed reply dismisses it.
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        // The request runs asynchronously, so onCreate returns while the dialog is still showing.
        GetRhymes();

    }

    /**
     * Builds a multipart POST with ChildId, UserId and KitId, allows the upload service up to ten
     * retries and starts it; results arrive only through the delegate callbacks.
     */
    public void GetRhymes() {

        try {
            // Logs the three ids joined by dashes, e.g. kit "29", user "7" and kid "3" give
            // "29-7-3".
            Log.e("Kit Id Info.", kitId+"-"+userID+"-"+kidId);
            new MultipartUploadRequest(getApplicationContext(), kitInforURL )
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
                            // Dismissed first, so the dialog closes even when there is no response
                            // body to log.
                            progressDialog.dismiss();
                            // no server response when the request failed before reaching the server
                            if (serverResponse != null) {
                                String ser[] = serverResponse.getBodyAsString().split("error\":\"");
                                Log.e("ser", serverResponse.getBodyAsString());
                            }

                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Only HTTP 200 is parsed. Any other status shows a toast.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    // Entries are read by the keys "1" through n, where n is the
                                    // entry count of data → "1" → KitDetails; with three entries
                                    // it asks for "1", "2" and "3". Keys starting at "0" or with a
                                    // gap make getJSONObject throw JSONException, and the catch
                                    // shows the toast.
                                    for (int i = 1; i <= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length(); i++) {

                                        // Each lookup walks the path from the root again, and
                                        // getString throws when a field is absent, which aborts
                                        // the parse at that row.
                                        String productImg = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("ProductImg");
                                        String videoID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("VideoID");
                                        String topicName = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("TopicName");
                                        String noOfView = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("NoOfView");
                                        String LastSeen = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("LastSeen");

                                        String videoUrl = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("VideoURL");
                                        String UAVideoID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("UAVideoID");
                                        String UAVideoURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("UAVideoURL");
                                        String TAVideoID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("TAVideoID");
                                        String TAVideoURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("TAVideoURL");

                                        String ACPDFID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("ACPDFID");
                                        String ACPDFURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("ACPDFURL");
                                        String RPDFID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("RPDFID");
                                        String RPDFURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("RPDFURL");


                                        // The constructor takes the fourteen reply fields plus
                                        // kitId, in an order different from the reads: topicName
                                        // comes before videoID, and kitId sits between TAVideoURL
                                        // and ACPDFID.
                                        item.add(new TeacherRhymesItem(productImg, topicName, videoID, noOfView, LastSeen, videoUrl,
                                                UAVideoID, UAVideoURL, TAVideoID, TAVideoURL, kitId, ACPDFID, ACPDFURL, RPDFID, RPDFURL));
                                    }
                                    // The adapter is built only after every row has parsed, so a
                                    // failing row leaves the list view unchanged, though rows
                                    // added before the failure stay in item.
                                    TeacherRhymesListAdapter listAdapter = new TeacherRhymesListAdapter(item, getApplicationContext());
                                    listView.setAdapter(listAdapter);
                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A body that fails to parse is shown as a failure, like any
                                    // other status.
                                    progressDialog.dismiss();
                                    Toast toast = Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                progressDialog.dismiss();
                                Toast toast = Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    }).setMaxRetries(10)
                    .startUpload();
        } catch (Exception exc) {
            // Only exceptions thrown while building or starting the request land here; network and
            // server failures come through the delegate instead.
            Toast toast = Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Kits "29" and "30" return to TeacherHomeWithNavDrawer, and any other kit goes to
        // ModuleActivity; each target receives the kit id.
        if (kitId.equals("29")) {
            playVideo = new Intent(TeacherRhymesActivity.this, TeacherHomeWithNavDrawer.class);
        } else if (kitId.equals("30")) {
            playVideo = new Intent(this, TeacherHomeWithNavDrawer.class);
        } else {

            playVideo = new Intent(TeacherRhymesActivity.this, ModuleActivity.class);
        }
        playVideo.putExtra("kitID", kitId);
        startActivity(playVideo);
        // finish removes this screen, so pressing back on the next screen does not return here.
        finish();
    }

}
