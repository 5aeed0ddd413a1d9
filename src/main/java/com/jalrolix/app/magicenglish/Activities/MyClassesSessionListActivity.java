/*
 * Lists the sessions of one class section in a grid and lets a teacher open an update dialog for
 * any session. onCreate takes "kitId" and "sectionId" from the starting intent, marks the user as
 * a teacher in preferences, sets an empty adapter on the grid, and registers this activity as its
 * session-button listener. It then calls GetMySessionList, whose delegate fills the shared item
 * list from the JSON reply, sets the toolbar title from the reply's "kit" field, and notifies the
 * adapter. A session button click passes that row's ids to MyClassesSessionUpdateDialogActivity.
 * Back returns to MyClassesActivity.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.Adapters.TeacherMyClassesSessionListAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherMyClassesSessionListItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassesSessionListActivity extends AppCompatActivity implements TeacherMyClassesSessionListAdapter.SessionButtonClickListener {

    private String kitID;
    TextView toolBarTitle;
    ImageButton back;
    Button btnAddClass;
    Intent playVideo;
    private ProgressDialog progressDialog;

    private JSONObject data;
    private String apiSessionListURL = APIStrings.GET_TEACHER_MYCLASESS_SESSIONLIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private String userID;
    private String kitId;
    private String isTeacher;
    private String kitName;
    private GridView listView;
    private int position = 0;
    private String schoolId;
    private String sectionId;
    private String kidId;
    private String parentID;
    private String contactName;
    private String childID;
    private String schoolDisplayName;
    /**
     * Backing list shared with the adapter built in onCreate. The reply handler adds rows here and
     * then calls notifyDataSetChanged, so the adapter never has to be replaced.
     */
    private ArrayList<TeacherMyClassesSessionListItem> item = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_myclasses_session_list);

        Typeface myTypeFace = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/andika.ttf");

        listView = (GridView) findViewById(R.id.storiesGridView);
        progressDialog = new ProgressDialog(getApplicationContext());

        final Intent starterIntent = getIntent();
        // sectionId comes only from the intent and is sent unchanged. kitId is overwritten from
        // preferences when GetMySessionList runs.
        kitId = starterIntent.getStringExtra("kitId");
        sectionId = starterIntent.getStringExtra("sectionId");
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("userIDPreference", MODE_PRIVATE);
        userID = prefs.getString("userID", null);
        isTeacher = prefs.getString("isTeacher", null);
        kidId = prefs.getString("kidId", null);
        kitName = prefs.getString("kitName", null);

        // Written after isTeacher was read, so the field holds the earlier stored value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isTeacher", "1");
        editor.commit();

        // The title is left unset here; it is filled later from the reply's "kit" field, not from
        // kitName.
        toolBarTitle = (TextView) findViewById(R.id.toolbar_title);

        //onclick on Back button
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The adapter is set before the request starts, so the grid exists while empty and only
        // needs a notify when rows arrive.
        TeacherMyClassesSessionListAdapter adapter = new TeacherMyClassesSessionListAdapter(item,getApplicationContext());

        // Registers this activity so that onSessionButtonClick receives each row's ids.
        adapter.setSessionButtonClickListener(this);
        // set adapter
        listView.setAdapter(adapter);

        GetMySessionList(getApplicationContext(), adapter);


    }

    /**
     * Opens the update dialog with this activity as its context, since the dialog casts that
     * context to Activity. position is not used.
     */
    @Override
    public void onSessionButtonClick(int position, String sessionNo, String sessionStatus, String schoolId, String kitId, String sectionId, String sessionId) {
        MyClassesSessionUpdateDialogActivity.showDialog(MyClassesSessionListActivity.this, sessionNo, sessionStatus, schoolId, kitId, sectionId, sessionId);

    }

    /**
     * Works like the class-list request, with sectionId added from the intent. The preference
     * reads run synchronously inside onCreate, so kitId holds the preferences value from then on.
     * A failure while building the request shows a toast.
     */
    public void GetMySessionList(final Context context, final TeacherMyClassesSessionListAdapter adapter) {


        try {

            SharedPreferences prefs = context.getSharedPreferences("userIDPreference", MODE_PRIVATE);
            userID = prefs.getString("userID", null);
            kitId = prefs.getString("kitId", null);
            schoolId = prefs.getString("schoolId", null);

            new MultipartUploadRequest(getApplicationContext(), apiSessionListURL)
                    .addParameter("schoolid",schoolId)
                    .addParameter("userid", userID)
                    .addParameter("kitid", kitId)
                    .addParameter("sectionid", sectionId)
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

                        // A 200 reply must contain a "kit" string and a "data" object keyed "1" to
                        // "n". Any missing key throws, which skips the notify and shows the toast.
                        // Rows added before the throw stay in the list. For example, with only
                        // keys "1" and "3", the length is 2, so the loop reads "1" and then fails
                        // on "2" after adding one row.
                        @Override
                        public void onCompleted(Context uploadContext, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    Log.e("resss", data.toString());

                                    toolBarTitle.setText(data.getString("kit"));

                                    for (int i = 1; i <= data.getJSONObject("data").length(); i++) {

                                        String sessionid = data.getJSONObject("data").getJSONObject(""+i).getString("sessionid");
                                        String sessionno = data.getJSONObject("data").getJSONObject(""+i).getString("sessionno");
                                        String sessionstatus = data.getJSONObject("data").getJSONObject(""+i).getString("sessionstatus");
                                        String sectionid = data.getJSONObject("data").getJSONObject(""+i).getString("sectionid");
                                        String kitid = data.getJSONObject("data").getJSONObject(""+i).getString("kitid");
                                        String schoolid = data.getJSONObject("data").getJSONObject(""+i).getString("schoolid");
                                        item.add(new TeacherMyClassesSessionListItem(sessionid, sessionno, sessionstatus,sectionid, kitid, schoolid));

                                    }

                                    // The adapter already holds item, so a notify is enough to
                                    // display the new rows.
                                    adapter.notifyDataSetChanged();
                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(uploadContext, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(uploadContext, "Something went wrong..", Toast.LENGTH_SHORT).show();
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
     * Puts kitId under both "kitID" and "kitId"; MyClassesActivity reads "kitID" from its intent.
     * The value sent is the one GetMySessionList read from preferences, not the original intent
     * extra.
     */
    @Override
    public void onBackPressed() {
        playVideo = new Intent(MyClassesSessionListActivity.this, MyClassesActivity.class);
        playVideo.putExtra("kitID", kitId);
        playVideo.putExtra("kitId", kitId);
        startActivity(playVideo);
        finish();
    }

}
