/*
 * Shows the focus-PDF entries of one kit in a list. The kit id comes from the launching intent and
 * the user and kid ids from the "userIDPreference" preferences. These are sent as a multipart
 * request through the upload-service library, whose delegate parses the KitDetails reply into
 * items and binds the adapter. Scroll position is kept in a separate "MyPrefs" file: saved in
 * onPause, reapplied in onResume and again after data loads. Back always goes to ModuleActivity
 * for the same kit.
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

import com.jalrolix.app.magicenglish.Adapters.TeacherFocusPDFListAdapter;
import com.jalrolix.app.magicenglish.Items.TeacherFocusPDFItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPDFFocusActivity extends AppCompatActivity {

    private String userID;
    private String kitId;
    private String kidId;
    private String isTeacher;
    private ProgressDialog progressDialog;
    private ListView listView;
    private JSONObject data;
    /**
     * Filled only by the completion callback, and used as the adapter's backing list.
     */
    private ArrayList<TeacherFocusPDFItem> item = new ArrayList<>();
    private String kitInforURL = APIStrings.GET_TEACHER_PDF_FOCUS_LIST;
    private SharedPreferences sharedPreferences;
    /**
     * The scroll keys in this file are not tied to a kit id, so every kit shares one saved
     * position.
     */
    private static final String PREFS_NAME = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_pdf_focus);
        listView = findViewById(R.id.rhymesListView);

        progressDialog = new ProgressDialog(getApplicationContext());

        // get info from the previous screen
        Intent i = getIntent();
        // Null if the extra is absent. The value is used both for the request and for back
        // navigation.
        kitId = i.getStringExtra("kitID");

        // This local variable shadows the field. The field is assigned to the "MyPrefs" file later
        // in onCreate, before the request is started, and the completion callback and lifecycle
        // methods use that field.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID", null);
        isTeacher = sharedPreferences.getString("isTeacher", null);
        kidId = sharedPreferences.getString("kidId", null);

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        GetRhymes();
    }

    /**
     * Sends ChildId, UserId and KitId as multipart parameters and allows up to 2 retries. The
     * delegate handles the reply asynchronously.
     */
    public void GetRhymes() {
        try {
            Log.e("Kit Id Info.", kitId+"-"+userID+"-"+kidId);

            MultipartUploadRequest uploadRequest = new MultipartUploadRequest(getApplicationContext(), kitInforURL)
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
                            if (serverResponse != null) {
                                // Only the server body is logged; the split result is not read
                                // afterwards.
                                String[] resData = serverResponse.getBodyAsString().split("error\":\"");

                                Log.e("ser",serverResponse.getBodyAsString());
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Only HTTP 200 is parsed; any other status shows the error toast.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    // KitDetails is keyed "1" to "n", read in order. Eight string
                                    // fields plus the kit id build each item. A missing field
                                    // throws JSONException, which shows a toast; items added so
                                    // far remain, but the adapter is not set.
                                    for (int j = 1; j <= data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length(); j++) {
                                        String objImg = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + j).getString("ProductImg");
                                        String objVideoId = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + j).getString("VideoID");
                                        String objTopicName = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + j).getString("TopicName");
                                        String objNoOfView = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + j).getString("NoOfView");
                                        String objLastSeen = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + j).getString("LastSeen");
                                        String objVideoUrl = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + j).getString("VideoURL");
                                        String objUAVideoId = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + j).getString("UAVideoID");
                                        String objUAVideoUrl = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject("" + j).getString("UAVideoURL");

                                        TeacherFocusPDFItem item1 = new TeacherFocusPDFItem(objImg, objTopicName, objVideoId, objNoOfView, objLastSeen, objVideoUrl, objUAVideoId, objUAVideoUrl, kitId);
                                        item.add(item1);
                                    }
                                    TeacherFocusPDFListAdapter adapter = new TeacherFocusPDFListAdapter(item, getApplicationContext());
                                    listView.setAdapter(adapter);

                                    // Restore scroll position
                                    int lastScrollPosition = sharedPreferences.getInt("last_scroll_position", 0);
                                    int lastScrollOffset = sharedPreferences.getInt("last_scroll_offset", 0);
                                    // Reapplied here because onResume's restore ran while the list
                                    // was still empty.
                                    listView.setSelectionFromTop(lastScrollPosition, lastScrollOffset);

                                    progressDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .setMaxRetries(2);
            uploadRequest.startUpload();
        }
        catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), ModuleActivity.class);
        i.putExtra("kitID", kitId);
        startActivity(i);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Save scroll position
        int lastScrollPosition = listView.getFirstVisiblePosition();
        View firstChildView = listView.getChildAt(0);
        // The offset is the first visible child's top minus the list's top padding. For example, a
        // child top of -40 with padding 8 gives -48. With no child, the offset is 0.
        int lastScrollOffset = (firstChildView == null) ? 0 : firstChildView.getTop() - listView.getPaddingTop();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("last_scroll_position", lastScrollPosition);
        editor.putInt("last_scroll_offset", lastScrollOffset);
        // apply() writes asynchronously, so onPause does not wait for the disk write.
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restore scroll position
        int lastScrollPosition = sharedPreferences.getInt("last_scroll_position", 0);
        int lastScrollOffset = sharedPreferences.getInt("last_scroll_offset", 0);
        // Also runs on first start, before any items exist. The callback's restore after loading
        // covers that case.
        listView.setSelectionFromTop(lastScrollPosition, lastScrollOffset);
    }
}
