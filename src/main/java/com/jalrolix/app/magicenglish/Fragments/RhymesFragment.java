/*
 * Lists a kit's rhyme videos and opens the one tapped. On each resume it clears the list, posts
 * the child, parent and kit ids to the kit-info endpoint, and parses the entries under
 * data."2".KitDetails into StoriesItem rows for a StoriesListAdapter. A tap stores the row's
 * position and posts a status update for its video. Only when that request returns HTTP 200 is a
 * view stat sent and VideoPlayer launched. All three requests share one progress-dialog field and
 * the ids that onCreate reads from the host activity's intent.
 */
package com.jalrolix.app.magicenglish.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.Activities.VideoPlayer;
import com.jalrolix.app.magicenglish.Adapters.StoriesListAdapter;
import com.jalrolix.app.magicenglish.Items.StoriesItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.jalrolix.app.magicenglish.Utilities.ServerError;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class RhymesFragment extends Fragment {
    private ProgressDialog progressDialog;
    /**
     * Taken from the host activity's intent in onCreate and sent with every request;
     * getStringExtra gives null for a missing extra.
     */
    private String parentID, childID, kitID;
    /**
     * Holds the last kit-info reply parsed in GetStories.
     */
    private JSONObject data;
    private String kitInforURL = APIStrings.GET_LEARNING_KIT_INFO;
    private ListView listView;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    /**
     * The row tapped last; changePrivacy's completion reads it to choose the video to record and
     * play.
     */
    private int position = 0;
    /**
     * Backs the adapter set in GetStories; cleared on each resume and refilled from the reply.
     */
    private ArrayList<StoriesItem> item = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getActivity().getIntent();
        childID = in.getStringExtra("childID");
        parentID = in.getStringExtra("parentID");
        kitID = in.getStringExtra("kitID");
        progressDialog = new ProgressDialog(getContext());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stories, container, false);
        listView = (ListView) view.findViewById(R.id.storiesListView);

        // A tap does not play at once: it first asks the server to update the video's status, and
        // playback starts from that request's completion, which reads the stored position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changePrivacy(item.get(position).getVideoID());
                RhymesFragment.this.position = position;
            }
        });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The list is refilled on every resume. Clearing it first keeps a return from the player
        // from appending the same entries twice. The old adapter reads the same list, so it is
        // detached first.
        listView.setAdapter(null);
        item.clear();
        // A fresh dialog on each resume; every request callback uses whatever dialog this field
        // holds when it runs.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Getting Awesome Content..");
        progressDialog.show();
        GetStories();
    }
    /**
     * Posts Status "2" for the tapped video with the parent, kid and kit ids. setMaxRetries(2)
     * lets the upload service retry a failed upload twice before onError is called.
     */
    public void changePrivacy(String videoID) {
        try {
            new MultipartUploadRequest(getContext(), APIStrings.UPDATE_STATUS)
                    .addParameter("Status", "2")
                    .addParameter("VideoID", videoID)
                    .addParameter("ParentID", parentID)
                    .addParameter("KidID", childID)
                    .addParameter("KitID", kitID)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // Progress callbacks re-show the shared dialog with a wait message.
                            progressDialog.setMessage("Please wait....");
                            progressDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            // A body such as {"error":"Invalid kit"} gives "Invalid kit"; no reply, or
                            // a body without the error marker, gives the generic text.
                            Toast.makeText(context, ServerError.message(serverResponse, "Something went wrong.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success. UploadStats is not waited on, so
                            // VideoPlayer opens with the same video and ids whatever the stats
                            // request's outcome.
                            if (serverResponse.getHttpCode() == 200) {
                                UploadStats(item.get(position).getVideoID());
                                Intent intent = new Intent(getContext(), VideoPlayer.class);
                                intent.putExtra("videoID", item.get(position).getVideoID());
                                intent.putExtra("childID", childID);
                                intent.putExtra("parentID", parentID);
                                intent.putExtra("kitID", kitID);
                                startActivity(intent);
                            } else {
                                // Any other status code gets the generic text; unlike onError, the
                                // server's reply body is not read.
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            progressDialog.dismiss();
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception e) {
            // Any exception thrown while building or starting the request shows the generic toast.
            Toast.makeText(getContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Records a view with CategoryType "1" for this kit and video. Only onError acts, dismissing
     * the shared dialog and showing the server's error text; progress, completion and cancel do
     * nothing.
     */
    public void UploadStats(String videoID) {
        try {
            new MultipartUploadRequest(getContext(), learningKitStats)
                    .addParameter("ChildID", childID)
                    .addParameter("ParentID", parentID)
                    .addParameter("CategoryType", "1")
                    .addParameter("KitID", kitID)
                    .addParameter("VideoID", videoID)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {

                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            Toast.makeText(context, ServerError.message(serverResponse, "Something went wrong.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks the kit-info endpoint for the child's kit content; a successful reply fills item and
     * installs the adapter.
     */
    public void GetStories() {
        try {
            new MultipartUploadRequest(getContext(), kitInforURL)
                    .addParameter("ChildID", childID)
                    .addParameter("ParentID", parentID)
                    .addParameter("KitID", kitID)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            progressDialog.setMessage("Getting Awesome Content..");
                            progressDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            Toast.makeText(context, ServerError.message(serverResponse, "Something went wrong.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    // The reply is read as
                                    // {"data":{"2":{"KitDetails":{"1":{...},"2":{...}}}}}. The
                                    // loop runs i from 1 up to the number of keys and looks each
                                    // entry up by its number as a string. So keys "1", "2", "3"
                                    // give three items, while keys "1", "3" throw JSONException at
                                    // i = 2.
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    for (int i = 1; i <= data.getJSONObject("data").
                                            getJSONObject("2").getJSONObject("KitDetails").length(); i++) {
                                        String productImg = data.getJSONObject("data").
                                                getJSONObject("2").getJSONObject("KitDetails").getJSONObject("" + i).
                                                getString("ProductImg").toString();
                                        String videoID = data.getJSONObject("data").
                                                getJSONObject("2").getJSONObject("KitDetails").getJSONObject("" + i).
                                                getString("VideoID").toString();
                                        String topicName = data.getJSONObject("data").
                                                getJSONObject("2").getJSONObject("KitDetails").getJSONObject("" + i).
                                                getString("TopicName").toString();
                                        String noOfView = data.getJSONObject("data").
                                                getJSONObject("2").getJSONObject("KitDetails").getJSONObject("" + i).
                                                getString("NoOfView").toString();
                                        String lastSeen = data.getJSONObject("data").
                                                getJSONObject("2").getJSONObject("KitDetails").getJSONObject("" + i).
                                                getString("LastSeen").toString();
                                        // The constructor order is image, topic name, video id,
                                        // views, last seen, which differs from the order the
                                        // fields are read above.
                                        item.add(new StoriesItem(productImg, topicName, videoID, noOfView, lastSeen));
                                    }
                                    // getActivity() is the adapter's context; the adapter reads
                                    // the same item list that onResume clears.
                                    StoriesListAdapter lstAdapter = new StoriesListAdapter(item, getActivity());
                                    listView.setAdapter(lstAdapter);
                                    // The dialog is dismissed only after every entry has parsed
                                    // and the adapter is set, or when the reply fails to parse.
                                    progressDialog.dismiss();
                                } catch (JSONException e) {
                                    // Entries added before a failing one stay in item, but no
                                    // adapter is set until the next resume clears the list and
                                    // fetches again.
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A status other than 200 skips parsing, so the list stays empty
                                // with no adapter.
                                progressDialog.dismiss();
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }
}
