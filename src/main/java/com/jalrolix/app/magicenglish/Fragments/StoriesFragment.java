/*
 * Shows a kit's stories in a list and opens a story's video when a row is tapped. onCreate takes
 * the child, parent and kit IDs from the host activity's intent. onResume clears the list and
 * calls GetStories, which posts those IDs and fills the shared item list from the JSON reply. A
 * tap stores the row in position and calls changePrivacy, whose success callback calls UploadStats
 * and starts VideoPlayer for the story at position. All three requests use MultipartUploadRequest
 * with the same headers and up to two retries, and their callbacks share one progressDialog.
 */
package com.jalrolix.app.magicenglish.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class StoriesFragment extends Fragment {
    private ListView listView;
    /**
     * Holds the most recent parsed kit reply; GetStories overwrites it on each 200 response.
     */
    private JSONObject data;
    private String kitInforURL = APIStrings.GET_LEARNING_KIT_INFO;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    /**
     * Replaced in both onCreateView and onResume, so a callback dismisses whichever dialog the
     * field points to when it runs, which need not be the one shown when its request began.
     */
    private ProgressDialog progressDialog;
    /**
     * Index of the last tapped row; changePrivacy's success callback reads it to pick the story to
     * record and open.
     */
    private int position=0;
    /**
     * Backing list for the rows. GetStories hands this same list to the adapter, and the tap
     * handler and callbacks index into it.
     */
    private ArrayList<StoriesItem> item = new ArrayList<>();
    /**
     * Read once in onCreate and sent with every request and with the VideoPlayer intent; a missing
     * extra leaves the field null.
     */
    private String childID, parentID, kitID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras come from the intent that launched the host activity, not from fragment
        // arguments.
        childID = getActivity().getIntent().getStringExtra("childID");
        parentID = getActivity().getIntent().getStringExtra("parentID");
        kitID = getActivity().getIntent().getStringExtra("kitID");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptied before each fetch so that coming back from VideoPlayer reloads the list instead
        // of appending a second copy of every story. The old adapter reads the same list, so it is
        // detached first.
        listView.setAdapter(null);
        item.clear();
        // A fresh dialog for each resume, replacing the one made in onCreateView before any
        // request runs.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Getting Awesome Content..");
        progressDialog.show();

        GetStories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stories, container, false);
        listView = (ListView)view.findViewById(R.id.storiesListView);

        // Gives the field a dialog as soon as the view exists; onResume replaces it before the
        // first fetch.
        progressDialog = new ProgressDialog(getContext());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The request only starts here and reports back later through its callbacks, so
                // position is already set when onCompleted reads it.
                changePrivacy(item.get(i).getVideoID());
                position = i;
            }
        });

        return view;
    }

    /**
     * Posts Status "2" for the video, with the child, parent and kit IDs. Only a completion with
     * HTTP 200 leads on to the stats upload and the player. An exception while building or
     * starting the request is caught and shown as a toast.
     */
    public void changePrivacy(String VideoID)
    {
        try
        {
            new MultipartUploadRequest(getContext(),APIStrings.UPDATE_STATUS)
                    .addParameter("Status","2")
                    .addParameter("VideoID",VideoID)
                    .addParameter("ParentID",parentID)
                    .addParameter("KidID",childID)
                    .addParameter("KitID",kitID)
                    .addHeader("Content-Type","application/x-www-form-urlencoded")
                    .addHeader("x-api-key","YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // Progress updates re-show the shared dialog with a shorter message;
                            // each of the other three callbacks closes it.
                            progressDialog.setMessage("Please wait....");
                            progressDialog.show();

                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            // show the server's error message when the body carries one
                            Toast.makeText(context,ServerError.message(serverResponse,"Something went wrong.."),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            progressDialog.dismiss();
                            // Only status 200 counts as success; any other code that reaches
                            // onCompleted shows a toast and leaves the user on the list.
                            if(serverResponse.getHttpCode()==200)
                            {
                                // Uses the row stored in position, not the VideoID argument, for
                                // both the stats upload and the player.
                                UploadStats(item.get(position).getVideoID());
                                Intent intent = new Intent(getContext(), VideoPlayer.class);
                                intent.putExtra("videoID",item.get(position).getVideoID());
                                intent.putExtra("childID",childID);
                                intent.putExtra("parentID",parentID);
                                intent.putExtra("kitID",kitID);
                                // The stats request is only started, not awaited, so the player
                                // opens without waiting for its result.
                                startActivity(intent);
                            }else{

                                Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            progressDialog.dismiss();
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        }catch (Exception e)
        {
            Toast.makeText(getContext(),"Something went wrong..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records a view of the video with CategoryType "1" and the three IDs. Success and cancel do
     * nothing; only a failure gives feedback.
     */
    public void UploadStats(String videoID)
    {
        try
        {
            new MultipartUploadRequest(getContext(),learningKitStats)
                    .addParameter("ChildID",childID)
                    .addParameter("ParentID",parentID)
                    .addParameter("CategoryType","1")
                    .addParameter("VideoID",videoID)
                    .addParameter("KitID",kitID)
                    .addHeader("Content-Type","application/x-www-form-urlencoded")
                    .addHeader("x-api-key","YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            // A failure only closes the shared dialog and shows a toast. Nothing
                            // is retried here beyond the request's own two retries.
                            progressDialog.dismiss();
                            Toast.makeText(context,"Stats not sent to server..",Toast.LENGTH_SHORT).show();
                            // The null check lets a failure that carries no server reply skip the
                            // log.
                            if (serverResponse != null) {
                                Log.e("ser",serverResponse.getBodyAsString());
                            }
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
        }catch (Exception e)
        {
            Toast.makeText(getContext(),"Something went wrong..",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the kit contents and rebuilds the list. The dialog opened in onResume is closed once
     * the list is filled, or when the fetch fails.
     */
    public void GetStories()
    {
        try
        {
            // Posts the three IDs; a 200 reply is parsed below and turned into rows.
            new MultipartUploadRequest(getContext(),kitInforURL)
                    .addParameter("ChildID",childID)
                    .addParameter("ParentID",parentID)
                    .addParameter("KitID",kitID)
                    .addHeader("Content-Type","application/x-www-form-urlencoded")
                    .addHeader("x-api-key","YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            progressDialog.dismiss();
                            // show the server's error message when the body carries one
                            Toast.makeText(context,ServerError.message(serverResponse,"Something went wrong.."),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {

                            // Non-200 replies and JSON errors both end in a dismiss and a toast,
                            // with no adapter set.
                            if(serverResponse.getHttpCode()==200)
                            {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    // KitDetails entries are read by the keys "1" to n, where n is
                                    // its key count: with three keys the loop asks for "1", "2"
                                    // and "3". If the keys were "0", "1" and "2", the lookup for
                                    // "3" throws JSONException. The stories read before that stay
                                    // in the list but are not shown.
                                    for (int i=1;i<=data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").length();i++)
                                    {
                                        String ProductImg = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i+"").getString("ProductImg").toString();
                                        String VideoID = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i+"").getString("VideoID").toString();
                                        String TopicName = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i+"").getString("TopicName").toString();
                                        String NoOfView = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i+"").getString("NoOfView").toString();
                                        String LastSeen = data.getJSONObject("data").getJSONObject("1").getJSONObject("KitDetails").getJSONObject(""+i+"").getString("LastSeen").toString();
                                        // TopicName becomes storyName because the StoriesItem
                                        // constructor takes image, name, video ID, views and last
                                        // seen in that order, unlike the read order above.
                                        item.add(new StoriesItem(ProductImg,TopicName,VideoID,NoOfView,LastSeen));
                                    }
                                    // Built only after the loop finishes, so all rows appear
                                    // together in one adapter set.
                                    StoriesListAdapter adapter = new StoriesListAdapter(item,getActivity());
                                    listView.setAdapter(adapter);
                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                    Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                progressDialog.dismiss();
                                Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        }catch (Exception e)
        {
            Toast.makeText(getContext(),"Something went wrong..",Toast.LENGTH_SHORT).show();
        }

    }


}
