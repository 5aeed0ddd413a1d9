/*
 * Fetches the reading entries of one kit for the signed-in user and shows them in a list. onCreate
 * takes the kit id from the launching intent and the user id, teacher flag and child id from the
 * "userIDPreference" store, wires the back button, then calls GetStories. GetStories posts those
 * ids as a multipart request through the upload service and returns at once. The work happens
 * later, in the delegate: a 200 reply is parsed into one item per numbered entry and placed in the
 * list view, other replies show a toast, and transport errors log the body when one exists.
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

import com.jalrolix.app.magicenglish.Adapters.TeacherPDFReadingListAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherPDFReadingItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPDFReadingActivity extends AppCompatActivity {

    private ListView listView;

    private String kitInforURL = APIStrings.GET_TEACHER_PDF_READING_LIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private JSONObject data;
    private int position =0;

    private ProgressDialog progressDialog;
    private String  kidId, userID,isTeacher,contactName,kitId,kitID,childID,schoolDisplayName,parentID;

    /**
     * Rows handed to the adapter. Each successful reply appends to this list and never clears it,
     * so rows from an earlier call stay in front of new ones.
     */
    private ArrayList<TeacherPDFReadingItem> item = new ArrayList<>();
    ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_pdf_reading);
        listView = (ListView)findViewById(R.id.readingListView);
        progressDialog = new ProgressDialog(getApplicationContext());

        Intent getPrevious = getIntent();
        // The kit id arrives under "kitID". It is sent as KitId and also copied into every row
        // built from the reply.
        kitId =getPrevious.getStringExtra("kitID");

        // Each read below returns null if the key was never stored.
        SharedPreferences getUserId=getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = getUserId.getString("userID",null);
        isTeacher = getUserId.getString("isTeacher",null);
        kidId = getUserId.getString("kidId",null);

        back = (ImageButton)findViewById(R.id.back);
        // The button goes through onBackPressed, so it behaves exactly like the system back key on
        // this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        GetStories();

    }

    /**
     * Sends ChildId, UserId and KitId as form parameters with the two headers. Any of them may be
     * null when the intent extra or the stored preference is absent.
     */
    public void GetStories() {
        try {
            // The request is queued by the upload service, so this method returns before any reply
            // and the list is filled only from onCompleted.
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
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Only code 200 is parsed; any other completed status shows the toast
                            // and leaves the list as it was.
                            if (serverResponse.getHttpCode() == 200) {
                                try {

                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    // KitDetails is read as an object keyed "1", "2", … up to its
                                    // size. With three entries the loop reads "1", "2" and "3". A
                                    // key outside that run or a missing field throws JSONException
                                    // and leads to the toast, and any rows added before that point
                                    // stay in item without reaching the adapter.
                                    for (int i = 1; i <= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length(); i++) {

                                       String productImg =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("ProductImg");
                                        String videoID =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("VideoID");
                                        String topicName =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("TopicName");
                                        String noOfVIew =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("NoOfView");
                                        String lastSeen =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("LastSeen");
                                        String videoURL =  data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + i).getString("VideoURL");

                                        // The constructor takes topic name before video id, the
                                        // reverse of the order they are read above.
                                        item.add(new TeacherPDFReadingItem(productImg,topicName,videoID,noOfVIew,lastSeen,videoURL,kitId));

                                    }
                                    // A new adapter is built over the whole accumulated list on
                                    // every successful reply.
                                    TeacherPDFReadingListAdapter adapter = new TeacherPDFReadingListAdapter(item,getApplicationContext());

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
            // This catches only failures while building or queuing the request. Server and network
            // failures arrive later in onError or onCompleted.
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
