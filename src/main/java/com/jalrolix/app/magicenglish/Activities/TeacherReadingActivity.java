/*
 * Fetches the reading entries of one kit for the signed-in user and lists them behind a progress
 * dialog. onCreate takes the kit id from the intent and the user and child ids from the
 * "userIDPreference" store, shows the dialog, and calls GetStories. GetStories queues a multipart
 * request through the upload service. Its delegate later either fills the list from a 200 reply,
 * or shows a toast or logs on failure, and it closes the dialog on each of those paths. Back
 * always leads to the module screen for the same kit.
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

import com.jalrolix.app.magicenglish.Adapters.TeacherReadingListAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherReadingItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherReadingActivity extends AppCompatActivity {

    private ListView listView;

    private String kitInforURL = APIStrings.GET_TEACHER_READING_LIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private JSONObject data;
    private int position =0;

    private ProgressDialog progressDialog;
    private String  kidId, userID,isTeacher,contactName,kitId,kitID,childID,schoolDisplayName,parentID;

    /**
     * Accumulates rows across replies. Nothing clears it, so a repeated request appends to the
     * rows already there.
     */
    private ArrayList<TeacherReadingItem> item = new ArrayList<>();
    ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_reading);
        listView = (ListView)findViewById(R.id.readingListView);
        // This is built on the activity context so it can be shown as a window. It is shown before
        // the request and dismissed in onError or when a reply completes.
        progressDialog = new ProgressDialog(this);
        Intent getPrevious = getIntent();
        // The kit id comes from the "kitID" extra. It is sent as KitId, copied into each row, and
        // passed back to ModuleActivity on exit.
        kitId =getPrevious.getStringExtra("kitID");

        // Missing keys read as null.
        SharedPreferences getUserId=getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = getUserId.getString("userID",null);
        isTeacher = getUserId.getString("isTeacher",null);
        kidId = getUserId.getString("kidId",null);

        back = (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The dialog is shown before the request is queued because the reply arrives
        // asynchronously; the delegate paths below are what close it.
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        GetStories();

    }

    /**
     * Posts ChildId, UserId and KitId with the two headers. Values missing from the intent or
     * preferences are sent as null.
     */
    public void GetStories() {
        try {
            // Logs the three ids being sent; missing ones appear as "null".
            Log.e("Kit Id Info.",kitId+"-"+userID+"-"+kidId);
            // The upload service runs the request off this call, so GetStories returns before any
            // delegate method fires.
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
                            // A transport failure closes the dialog. The server body is logged
                            // only when a response exists.
                            progressDialog.dismiss();
                            if (serverResponse != null) {
                                Log.e("ser",serverResponse.getBodyAsString());
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    // Entries are keyed "1", "2", … up to the size of KitDetails.
                                    // With two entries the loop reads "1" and "2". A missing key
                                    // or field throws JSONException, and rows added before the
                                    // throw remain in item without an adapter.
                                    for (int i = 1; i <= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length(); i++) {

                                       String productImg =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("ProductImg");
                                        String videoID =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("VideoID");
                                        String topicName =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("TopicName");
                                        String noOfVIew =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("NoOfView");
                                        String lastSeen =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("LastSeen");
                                        String videoURL =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("VideoURL");

                                        // Topic name is passed before video id, the reverse of the
                                        // order in which they are read.
                                        item.add(new TeacherReadingItem(productImg,topicName,videoID,noOfVIew,lastSeen,videoURL,kitId));

                                    }
                                    // A fresh adapter over the full list replaces any earlier one
                                    // on the list view.
                                    TeacherReadingListAdapter adapter = new TeacherReadingListAdapter(item,getApplicationContext());

                                    listView.setAdapter(adapter);
                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    // A body that does not parse is shown as a failure, like any
                                    // other status.
                                    progressDialog.dismiss();
                                    Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A completed response with any code other than 200 closes the
                                // dialog and shows a toast.
                                progressDialog.dismiss();
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .setMaxRetries(10)
                    .startUpload();
        } catch (Exception exc) {
            // Reached only if building or queuing the request throws.
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens ModuleActivity with the same kitID, then finishes, so this list is not
        // kept on the back stack.
        Intent backmodul = new Intent(getApplicationContext(),ModuleActivity.class);
        backmodul.putExtra("kitID",kitId);
        startActivity(backmodul);

        finish();
    }
}
