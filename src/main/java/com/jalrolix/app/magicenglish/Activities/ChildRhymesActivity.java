/*
 * Shows the rhymes of one learning kit for a child. onCreate reads the kit, child and school
 * details from the launching intent and the user ID from shared preferences. It marks the rhymes
 * tab, shows a progress dialog and calls GetRhymes. GetRhymes posts the IDs through the upload
 * service. On a 200 reply the delegate turns each numbered KitDetails entry into a ChildRhymesItem
 * and binds the list; any other outcome calls GetRhymes again, limited by the shared requests
 * counter. The stories button and back navigation forward the same details to ChildStoriesActivity
 * and LearningKitsActivity.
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

import com.jalrolix.app.magicenglish.Adapters.ChildRhymesListAdapter;
import com.jalrolix.app.magicenglish.Items.ChildRhymesItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildRhymesActivity extends AppCompatActivity{
    private Button rhymes, stories;
    private LinearLayout bottomButton;
    private ProgressDialog progressDialog;
    /**
     * Filled in onCreate from the launching intent and the userIDPreference store, then forwarded
     * as intent extras, request parameters or item fields.
     */
    private String kitID, parentID, childSex, kidName, schoolName, childID, userID, isTeacher, schoolDisplayName, contactName, kidId;
    private ArrayList<ChildRhymesItem> item;
    ImageButton back;
    private String kitId;
    private int position = 0;
    /**
     * Shared by every retry path: it goes up on each GetRhymes call and is checked before any
     * request is built. Nothing resets it after a successful load.
     */
    private int requests;
    private String kitInforURL = APIStrings.GET_CHILD_RHYMES_LIST;
    private ListView listView;
    /**
     * Holds the most recently parsed response body and is replaced on each 200 reply.
     */
    private JSONObject data;
    Intent kitHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with a font scale of 1.0 instead of
        // the user's system text size.
        adjustFontScale(getResources().getConfiguration(),(float) 1.0);
        setContentView(R.layout.activity_child_rhymes);
        item = new ArrayList<>();
        listView = (ListView) findViewById(R.id.rhymesListView);
        progressDialog = new ProgressDialog(this);
        Intent in = getIntent();
        kitId = in.getStringExtra("kitID");
        parentID = in.getStringExtra("parentID");
        childSex = in.getStringExtra("gender");
        kidName = in.getStringExtra("kidName");
        schoolName = in.getStringExtra("schoolName");
        childID = in.getStringExtra("childID");
        // userID, isTeacher and kidId are read before isTeacher is overwritten below, so the
        // isTeacher field keeps the value that was stored before this screen opened.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = pref.getString("userID", null);
        isTeacher = pref.getString("isTeacher", null);
        kidId = pref.getString("kidId", null);
        // commit writes synchronously, so the stored isTeacher value is already 0 when onCreate
        // goes on.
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
        // Yellow marks rhymes as the active tab, and ChildStoriesActivity uses the reverse
        // colours. Unlike the stories screen, this screen shows the tab bar for every kit ID.
        rhymes.setBackgroundColor(getResources().getColor(R.color.yellow));
        stories.setBackgroundColor(getResources().getColor(R.color.white));
        bottomButton = (LinearLayout) findViewById(R.id.bottomButton);
        bottomButton.setVisibility(View.VISIBLE);
        stories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitHome = new Intent(ChildRhymesActivity.this, ChildStoriesActivity.class);
                // The stories screen receives the preference user ID under the parentID key, not
                // the parentID this screen was started with. This screen does not finish here, so
                // it stays on the back stack.
                kitHome.putExtra("parentID", userID);
                kitHome.putExtra("kitID", kitId);
                kitHome.putExtra("gender", childSex);
                kitHome.putExtra("kidName", kidName);
                kitHome.putExtra("schoolName", schoolName);
                kitHome.putExtra("childID", childID);
                startActivity(kitHome);
            }
        });
        // The dialog stays up until a list is bound or GetRhymes gives up. onError dismisses it
        // first, so any retries after an error run without it.
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        //Calling Get rhymes api
        GetRhymes();

    }

    /**
     * Writes the given scale into the configuration and sets scaledDensity to scale times density.
     * For example, with density 2.0 and scale 1.0, scaledDensity becomes 2.0, so sp sizes render
     * like dp whatever the system font setting is.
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
     * Posts the child, user and kit IDs to the rhymes endpoint. Every failure callback calls this
     * method again, so requests repeat until a 200 response parses, four times at most; then the
     * dialog closes with a toast.
     */
    public void GetRhymes() {
        // The post-increment compares the old value: calls made with requests at 0 to 3 send a
        // request, and the fifth call sees 4, shows the toast and stops.
        if (requests++ == 4) {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
                    // The upload runs in the library's background service and the delegate is
                    // called later, so GetRhymes returns before any result is known.
                    new MultipartUploadRequest(getApplicationContext(), kitInforURL)
                            .addParameter("ChildId", childID)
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
                                    // serverResponse may be null when no reply was received, so it
                                    // is checked before the body is logged.
                                    if (serverResponse != null) {
                                        Log.e("ser", serverResponse.getBodyAsString());
                                    }
                                    GetRhymes();
                                }

                                @Override
                                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                                    // Only HTTP 200 is parsed. Any other code shows a toast and
                                    // uses up one attempt by calling GetRhymes.
                                    if (serverResponse.getHttpCode() == 200) {
                                        try {
                                            data = new JSONObject(serverResponse.getBodyAsString());
                                            // Cleared first so that the rows of an earlier parse
                                            // are not kept alongside this reply's rows.
                                            item.clear();

                                            // KitDetails is an object keyed by the strings 1 to n,
                                            // and n is its entry count. A reply with three entries
                                            // reads keys 1, 2 and 3. A gap in the numbering or a
                                            // missing field throws JSONException, which leads to
                                            // the retry in the catch block.
                                            for(int i=1;i<=data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length();i++) {
                                                String productImg= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("ProductImg");
                                                String VideoID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("VideoID");
                                                String TopicName= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("TopicName");
                                                String NoOfView= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("NoOfView");
                                                String LastSeen= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("LastSeen");
                                                String VideoURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("VideoURL");
                                                String UAVideoID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("UAVideoID");
                                                String UAVideoURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("UAVideoURL");
                                                String TAVideoID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("TAVideoID");
                                                String TAVideoURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("TAVideoURL");
                                                String ACPDFID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("ACPDFID");
                                                String ACPDFURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("ACPDFURL");
                                                String RPDFID= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("RPDFID");
                                                String RPDFURL= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i).getString("RPDFURL");
                                                // Each item also carries the kit, gender, kid,
                                                // school and child values from the intent, so the
                                                // adapter has them without going back to the
                                                // activity.
                                                item.add(new ChildRhymesItem(productImg,TopicName,VideoID,NoOfView,LastSeen,VideoURL,UAVideoID,UAVideoURL,TAVideoID,TAVideoURL,kitId,childSex,kidName,schoolName,childID,ACPDFID,ACPDFURL,RPDFID,RPDFURL));
                                            }

                                            // A new adapter is built over the same item list after
                                            // each successful parse.
                                            ChildRhymesListAdapter adapter = new ChildRhymesListAdapter(item, getApplicationContext());
                                            listView.setAdapter(adapter);
                                            progressDialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A body that cannot be parsed counts against the same
                                            // request budget as a network failure.
                                            GetRhymes();
                                        }
                                    } else {
                                        Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                        GetRhymes();
                                    }
                                }

                                @Override
                                public void onCancelled(Context context, UploadInfo uploadInfo) {
                                    // A cancelled upload is retried too and uses up one attempt.
                                    GetRhymes();
                                }
                            })
                            .setMaxRetries(10)
                            .startUpload();
        } catch (Exception exc) {
            // Reached when building or starting the request throws. This path shows a toast but
            // does not call GetRhymes again.
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens LearningKitsActivity and finishes this screen, instead of returning to
        // whatever screen started it.
        Intent kitHome = new Intent(getApplicationContext(), LearningKitsActivity.class);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        // parentID is taken again from the stored user ID, so the kits screen gets the preference
        // value even if the intent carried a different parentID.
        parentID = pref.getString("userID", null);
        kitHome.putExtra("parentID", parentID);
        kitHome.putExtra("kitID", kitId);
        kitHome.putExtra("parentID", parentID);
        kitHome.putExtra("gender", childSex);
        kitHome.putExtra("kidName", kidName);
        kitHome.putExtra("schoolName",schoolName );
        kitHome.putExtra("childID", childID);
        startActivity(kitHome);
        finish();
    }
}
