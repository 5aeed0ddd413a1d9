/*
 * Lists the story entries of one learning kit for a teacher. onCreate reads the kit id from the
 * intent and the user and kid ids from shared preferences, then stores isTeacher as "1". It
 * highlights the stories tab, shows the progress dialog and calls GetStories. GetStories posts the
 * three ids to the stories endpoint, and its delegate turns a 200 reply into TeacherStoriesItem
 * rows bound to the list view. The back key and the rhymes tab leave this screen for other
 * activities, and both pass the same kit id on.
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

import com.jalrolix.app.magicenglish.Adapters.TeacherStoriesListAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherStoriesItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherStoriesActivity extends AppCompatActivity {

    /**
     * Holds the whole parsed reply. Only onCompleted writes it, after a 200 reply.
     */
    private JSONObject data;
    private ListView listView;
    /**
     * userID and kidId are read from shared preferences and sent as request parameters. isTeacher
     * keeps the value that was stored before onCreate overwrites it with "1".
     */
    private String userID,schoolDisplayName,childID,contactName,kitID,isTeacher,parentID,kidId;
    private String kitId;
    private ProgressDialog pDialog;
    private String kitInforURL = APIStrings.GET_TEACHER_STORIES_LIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private int position = 0;
    /**
     * Each successful reply appends its entries here, and nothing in this class clears the list.
     * The adapter is built over this same list.
     */
    private ArrayList<TeacherStoriesItem> item = new ArrayList<>();
    Intent playVideo,kitHome;
    ImageButton back;
    private Button stories,rhymes;
    private LinearLayout bottomButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_stories);

        listView = (ListView) findViewById(R.id.storiesListView);
        pDialog = new ProgressDialog(this);
        Intent k = getIntent();
        // kitId decides three things: whether the bottom bar shows, what the request sends and
        // where back navigation goes. It is compared with equals(), so the intent must carry
        // "kitID".
        kitId = k.getStringExtra("kitID");

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference" , Context.MODE_PRIVATE);
        // Each key falls back to null when it is absent, and the null value is then passed on to
        // the request unchanged.
        userID = sharedPreferences.getString("userID", null);
        isTeacher = sharedPreferences.getString("isTeacher", null);
        kidId = sharedPreferences.getString("kidId", null);

        // The write happens after the reads above, so the isTeacher field still holds the
        // previously stored value. commit() writes synchronously.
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

        // The active tab shows yellow and the other shows white; TeacherRhymesActivity is the
        // counterpart screen for the rhymes tab.
        rhymes.setBackgroundColor(getResources().getColor(R.color.white));
        stories.setBackgroundColor(getResources().getColor(R.color.yellow));

        bottomButton = (LinearLayout) findViewById(R.id.bottomButton);

        // The stories/rhymes switch is made visible only for kits "29" and "30". For every other
        // kit it keeps the visibility set in the layout.
        if(kitId.equals("29") || kitId.equals("30")) {
            bottomButton.setVisibility(View.VISIBLE);
        }

        rhymes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opens the rhymes list for the same kit, passing userID under the key "parentID".
               // This activity is not finished, so it stays on the back stack.
               kitHome = new Intent(TeacherStoriesActivity.this, TeacherRhymesActivity.class);
                kitHome.putExtra("parentID",userID);
                kitHome.putExtra("kitID",kitId);
                startActivity(kitHome);
            }
        });


        // The dialog is shown before the request starts. It is dismissed in onError and when a
        // reply completes.
        pDialog.setMessage("Please wait...");
        pDialog.show();
        GetStories();
    }

    /**
     * Builds one multipart POST and hands it to the upload service, which runs it off the UI
     * thread and retries up to 10 times. The results come back through the delegate callbacks, so
     * the method returns before any data arrives.
     */
    public void GetStories(){
        try {
            Log.e("Kit Id Info.",kitId+"-"+userID+"-"+kidId);
            MultipartUploadRequest kitRequest = new MultipartUploadRequest(getApplicationContext(), kitInforURL)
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
                            // The dialog shown in onCreate is closed first, whether or not a
                            // response body exists.
                            pDialog.dismiss();
                            // serverResponse is null when the server could not be reached
                            if (serverResponse != null) {
                                String[] error = serverResponse.getBodyAsString().split("error\":\"");
                                Log.e("ser",serverResponse.getBodyAsString());
                            }

                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                            // Only HTTP 200 gets parsed. Any other status closes the dialog and
                            // shows the generic toast.
                            if (serverResponse.getHttpCode() == 200) {

                                try {

                                    data = new JSONObject(serverResponse.getBodyAsString());

                                    // KitDetails is a JSON object keyed "1", "2", … rather than an
                                    // array. The loop runs i from 1 up to its key count, so three
                                    // entries are read as "1", "2" and "3". A missing key or field
                                    // throws JSONException, and then the adapter is never set.
                                    for(int i=1;i<=data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length();i++)
                                    {
                                        // Each field is read with getString, so every entry must
                                        // have all fourteen keys, or parsing stops at that entry.
                                        String productImg = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("ProductImg");
                                        String videoId = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("VideoID");
                                        String TopicName = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("TopicName");
                                        String NoOfView = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("NoOfView");
                                        String LastSeen = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("LastSeen");
                                        String VideoURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("VideoURL");
                                        String CPVideoID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("CPVideoID");
                                        String CPVideoURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("CPVideoURL");
                                        String MVideoID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("MVideoID");
                                        String MVideoURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("MVideoURL");
                                        String siPDFID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("SIPDFID");
                                        String siPDFURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("SIPDFURL");
                                        String RPDFID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("RPDFID");
                                        String RPDFURL = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("RPDFURL");

                                        // The kit id comes from the intent, not from the reply,
                                        // and the same value is stored on every row.
                                        item.add(
                                                new TeacherStoriesItem(
                                                        productImg,
                                                        TopicName,
                                                        videoId,
                                                        NoOfView,
                                                        LastSeen,
                                                        VideoURL,
                                                        CPVideoID,
                                                        CPVideoURL,
                                                        MVideoID,
                                                        MVideoURL,
                                                        kitId,
                                                        siPDFID,siPDFURL,RPDFID,RPDFURL));
                                    }

                                    // A new adapter is created on each successful reply, and it
                                    // uses the application context rather than the activity.
                                    TeacherStoriesListAdapter adapter = new TeacherStoriesListAdapter(item,getApplicationContext());
                                    listView.setAdapter(adapter);
                                    pDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // When the reply cannot be parsed, the failure is shown.
                                    pDialog.dismiss();
                                    Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                pDialog.dismiss();
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .setMaxRetries(10);


            // Once the upload is queued, control returns to onCreate with the dialog still
            // showing, and the callbacks close it later.
            kitRequest.startUpload();

        } catch (Exception exc) {
            // Reached when the request cannot be built or queued, for example because of a
            // malformed URL.
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not pop this screen. Kits "29" and "30" go to the teacher home, and every
        // other kit goes to ModuleActivity. In both cases kitID is passed along and this activity
        // is finished.
        if(kitId.equals("29")) {
            playVideo = new Intent(TeacherStoriesActivity.this, TeacherHomeWithNavDrawer.class);
        }else if(kitId.equals("30")){
            playVideo = new Intent(TeacherStoriesActivity.this, TeacherHomeWithNavDrawer.class);
        }else {
            playVideo = new Intent(TeacherStoriesActivity.this, ModuleActivity.class);
        }
        playVideo.putExtra("kitID",kitId);
        startActivity(playVideo);
        finish();
    }
}
