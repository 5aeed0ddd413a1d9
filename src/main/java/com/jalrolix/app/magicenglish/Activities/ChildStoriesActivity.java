/*
 * Shows the stories of one learning kit for a child and follows the same flow as the rhymes
 * screen. onCreate takes the kit, parent, child and school details from the intent and the user ID
 * from shared preferences. It marks the stories tab, hides the tab bar for two kit IDs, shows a
 * progress dialog and calls GetStories. GetStories posts the IDs through the upload service. A 200
 * reply becomes one ChildStoriesItem per numbered KitDetails entry, bound to the list; every
 * failure path calls GetStories again, limited by the shared requests counter. The rhymes button
 * and back navigation pass the details on to ChildRhymesActivity and LearningKitsActivity.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.Adapters.ChildStoriesListAdapter;
import com.jalrolix.app.magicenglish.Items.ChildStoriesItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildStoriesActivity extends AppCompatActivity{
    private Button rhymes, stories;
    private LinearLayout bottomButton;
    private ProgressDialog pDialog;
    private String kitID, parentID, childSex, kidName, schoolName, childID, userID, isTeacher, schoolDisplayName, contactName, kidId;
    private ArrayList<ChildStoriesItem> item;
    ImageButton back;
    private String kitId;
    private int position = 0;
    /**
     * Shared by every retry path: it goes up on each GetStories call and is checked before any
     * request is built. Nothing resets it after a successful load.
     */
    private int requests;
    private String kitInforURL = APIStrings.GET_CHILD_STORIES_LIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private ListView listView;
    /**
     * Holds the most recently parsed response body and is replaced on each 200 reply.
     */
    private JSONObject data;
    Intent playVideo, kitHome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with a font scale of 1.0 instead of
        // the user's system text size.
        adjustFontScale(getResources().getConfiguration(),(float) 1.0);
        setContentView(R.layout.activity_child_stories);
        item = new ArrayList<>();
        listView = (ListView) findViewById(R.id.storiesListView);
        pDialog = new ProgressDialog(this);
        Intent in = getIntent();
        kitId = in.getStringExtra("kitID");
        parentID = in.getStringExtra("parentID");
        childSex = in.getStringExtra("gender");
        kidName = in.getStringExtra("kidName");
        schoolName = in.getStringExtra("schoolName");
        childID = in.getStringExtra("childID");
        // Logs at error level the six values the caller passed, so a missing extra shows up as
        // null in the log.
        Log.e("Back Stories",kitId+"--"+parentID+"--"+childSex+"--"+kidName+"--"+schoolName+"--"+childID);
        // userID, isTeacher and kidId are read before isTeacher is overwritten below, so the
        // isTeacher field keeps the previously stored value.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = pref.getString("userID",null);
        isTeacher = pref.getString("isTeacher",null);
        kidId = pref.getString("kidId",null);
        // commit writes synchronously, so the stored isTeacher value is already 0 when onCreate
        // continues.
        SharedPreferences.Editor editor_teacher = pref.edit(); // Storing string
        editor_teacher.putString("isTeacher", "0");
        editor_teacher.commit();
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        stories = (Button) findViewById(R.id.stories);
        rhymes = (Button) findViewById(R.id.rhymes);
        rhymes.setBackgroundColor(getResources().getColor(R.color.white));
        stories.setBackgroundColor(getResources().getColor(R.color.yellow));
        bottomButton = (LinearLayout) findViewById(R.id.bottomButton);
        // kitId must not be null here, because equals is called on it. An intent without a kitID
        // extra throws NullPointerException. For kit IDs 10 and 38 the tab bar is hidden, so this
        // screen gives no way into rhymes for those kits.
        if(kitId.equals("10") || kitId.equals("38")) {
            bottomButton.setVisibility(View.GONE);
        }else{
            bottomButton.setVisibility(View.VISIBLE);
        }
        rhymes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitHome = new Intent(ChildStoriesActivity.this, ChildRhymesActivity.class);
                // The rhymes screen receives the preference user ID under the parentID key. This
                // screen is not finished, so back from rhymes can return to it.
                kitHome.putExtra("parentID", userID);
                kitHome.putExtra("kitID", kitId);
                kitHome.putExtra("gender", childSex);
                kitHome.putExtra("kidName", kidName);
                kitHome.putExtra("schoolName", schoolName);
                kitHome.putExtra("childID", childID);
                startActivity(kitHome);
            }
        });
        // The dialog stays up until a list is bound or GetStories gives up. onError dismisses it
        // before retrying.
        pDialog.setMessage("Please wait...");
        pDialog.show();
        //Calling Get stories api
        GetStories();
    }

    /**
     * Writes the given scale into the configuration and sets scaledDensity to scale times density.
     * For example, density 3.0 with scale 1.0 gives scaledDensity 3.0, so sp sizes ignore the
     * system font setting.
     */
    public void adjustFontScale(Configuration configuration, float scale) {
        configuration.fontScale = scale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Posts the child, user and kit IDs to the stories endpoint. Every failure path calls this
     * method again, so requests repeat until a 200 response parses, four times at most; then the
     * dialog closes with a toast.
     */
    public void GetStories() {
        // The post-increment compares the old value: calls made with requests at 0 to 3 send a
        // request, and the fifth call sees 4, shows the toast and stops.
        if (requests++ == 4) {
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Logs the three values about to be sent as ChildId, UserId and KitId.
            Log.e("Kit Id Info.",kitId+"-"+userID+"-"+childID);
                    // The upload runs in the library's background service and the delegate is
                    // called later, so GetStories returns before any result is known.
                    new MultipartUploadRequest(getApplicationContext(), kitInforURL)
                            .addParameter("ChildId", childID)
                            .addParameter("UserId", userID)
                            .addParameter("KitId", kitId)
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("x-api-key", "12345")
                            .setDelegate(new UploadStatusDelegate() {
                                @Override
                                public void onProgress(Context context, UploadInfo uploadInfo) {
                                    // Called on every progress update, so this log line can repeat
                                    // many times for one request.
                                    Log.e("status code", "Loading");
                                }

                                @Override
                                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                    pDialog.dismiss();
                                    // serverResponse may be null when no reply was received, so it
                                    // is checked before the body is logged.
                                    if (serverResponse != null) {
                                        Log.e("ser", serverResponse.getBodyAsString());
                                    }
                                    GetStories();
                                }

                                @Override
                                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                                    // Only HTTP 200 is parsed. Any other code shows a toast and
                                    // uses up one attempt by calling GetStories.
                                    if (serverResponse.getHttpCode() == 200) {
                                        try {
                                            data = new JSONObject(serverResponse.getBodyAsString());
                                            // Cleared first so that the rows of an earlier parse
                                            // are not kept alongside this reply's rows.
                                            item.clear();

                                            // KitDetails is an object keyed by the strings 1 to n,
                                            // and n is its entry count. Two entries mean keys 1
                                            // and 2 are read. A missing key or field throws
                                            // JSONException and leads to the retry in the catch
                                            // block.
                                            for(int i=1;i<=data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length();i++) {
                                                    String productImg= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("ProductImg");
                                                    String VideoID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("VideoID");
                                                    String TopicName= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("TopicName");
                                                    String NoOfView= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("NoOfView");
                                                    String LastSeen= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("LastSeen");
                                                    String VideoURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("VideoURL");
                                                    // Story entries are read with the CP, M and SI field
                                                    // names, where rhymes use UA, TA and AC. Each name
                                                    // must match the server reply exactly, or the whole
                                                    // parse fails.
                                                    String CPVideoID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("CPVideoID");
                                                    String CPVideoURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("CPVideoURL");
                                                    String MVideoID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("MVideoID");
                                                    String MVideoURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("MVideoURL");
                                                    String SIPDFID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("SIPDFID");
                                                    String SIPDFURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("SIPDFURL");
                                                    String RPDFID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("RPDFID");
                                                    String RPDFURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("RPDFURL");
                                                    // Unlike rhymes items, each story item also carries
                                                    // the parentID that came in the intent.
                                                    item.add(new ChildStoriesItem(productImg, TopicName, VideoID, NoOfView, LastSeen, VideoURL, CPVideoID, CPVideoURL, MVideoID, MVideoURL,kitId,childSex,kidName,schoolName,childID,parentID,SIPDFID,SIPDFURL,RPDFID,RPDFURL));
                                            }

                                            // A new adapter is built over the same item list after
                                            // each successful parse.
                                            ChildStoriesListAdapter adapter = new ChildStoriesListAdapter(item, getApplicationContext());
                                            listView.setAdapter(adapter);
                                            pDialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A body that cannot be parsed counts against the same
                                            // request budget as a network failure.
                                            GetStories();
                                        }
                                    } else {
                                        Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                        GetStories();
                                    }
                                }

                                @Override
                                public void onCancelled(Context context, UploadInfo uploadInfo) {
                                    // A cancelled upload is retried too and uses up one attempt.
                                    GetStories();
                                }
                            })
                            .setMaxRetries(1)
                            .startUpload();
        } catch (Exception exc) {
            // If the request cannot be built or started, this calls GetStories again at once. When
            // every attempt throws, the requests check ends the chain at the fifth call, and each
            // waiting catch then shows its toast as the calls return.
            GetStories();
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Passes the parentID from the intent, whereas the rhymes screen sends the stored user ID.
        playVideo = new Intent(this, LearningKitsActivity.class);
        playVideo.putExtra("kitID",kitId);
        playVideo.putExtra("parentID",parentID);
        playVideo.putExtra("gender",childSex);
        playVideo.putExtra("kidName",kidName);
        playVideo.putExtra("schoolName",schoolName);
        playVideo.putExtra("childID",childID);
        startActivity(playVideo);
        // Finishes this screen so back from the kits screen does not return here.
        finish();
    }
}
