/*
 * Loads and shows the list of entries for one kit. onCreate reads the kit id from the "kitID"
 * intent extra and the user and child ids from the "userIDPreference" shared preferences, shows a
 * progress dialog, then calls GetStories. GetStories posts those three ids to the teacher action
 * list endpoint. On a 200 reply it turns each numbered object under data → "1" → KitDetails into a
 * TeacherActionItem and binds the list to the ListView through TeacherActionListAdapter. The
 * on-screen back button and the back key both return to ModuleActivity with the same kit id.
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

public class TeacherActionActivity extends AppCompatActivity {

    private String userID, isTeacher, kidId, kitID, childID, parentID, kitId, contactName, schoolDisplayName;
    private String kitInforURL = APIStrings.GET_TEACHER_ACTION_LIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private ListView listView;
    private int position = 0;
    private JSONObject data;
    private ProgressDialog progressDialog;
    /**
     * Rows collected from the reply. GetStories appends without clearing, so rows build up if it
     * runs more than once on the same instance.
     */
    private ArrayList<TeacherActionItem> item = new ArrayList<TeacherActionItem>();
    ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_action);
        listView = (ListView) findViewById(R.id.actionListView);
        progressDialog = new ProgressDialog(this);
        // Null when the starting intent carries no "kitID" extra. The value is sent as KitId and
        // passed back to ModuleActivity on exit.
        kitId = getIntent().getStringExtra("kitID");


        // getString returns null for any of these keys that has not been saved yet.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("userIDPreference", MODE_PRIVATE);
        userID = preferences.getString("userID", null);
        isTeacher = preferences.getString("isTeacher", null);
        kidId = preferences.getString("kidId", null);

        back = (ImageButton) findViewById(R.id.back);

        // Routes through onBackPressed so the button and the back key share one exit path.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog.setMessage("Please wait...");
        // Shown before the request starts. onError dismisses it, and so does every completed reply.
        progressDialog.show();

        GetStories();

    }

    public void GetStories() {


        try {
            Log.e("Kit Id Info.", kitId + "-" + userID + "-" + kidId);

            // Uses the application context and retries up to 10 times before onError runs. No
            // toast is shown on that path, only a log of the body when there is one.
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
                            // Only HTTP 200 is parsed; any other completed code gives the generic
                            // toast.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());

                                    // Assumes KitDetails keys run "1" to "n" with no gaps. For
                                    // example, three entries keyed "1", "2" and "3" give length 3,
                                    // so i takes 1, 2 and 3. A gap or a missing field throws
                                    // JSONException, which the catch below handles. An empty
                                    // KitDetails skips the loop and binds an empty list.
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

                                        // Each entry carries this activity's kitId along with its
                                        // six fields from the reply.
                                        item.add(new TeacherActionItem(ProductImg, TopicName, VideoID, NoOfView, LastSeen, VideoURL, kitId));

                                    }

                                    // The adapter is set only after the whole loop succeeds. If
                                    // parsing fails partway, the rows already added stay in item
                                    // but nothing is shown.
                                    TeacherActionListAdapter adapter = new TeacherActionListAdapter(item, getApplicationContext());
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
        // Passes kitID back so ModuleActivity reopens the same kit. finish() removes this screen,
        // so going back from ModuleActivity does not return here.
        Intent backIntent = new Intent(getApplicationContext(), ModuleActivity.class);
        backIntent.putExtra("kitID", kitId);
        startActivity(backIntent);

        finish();
    }
}
