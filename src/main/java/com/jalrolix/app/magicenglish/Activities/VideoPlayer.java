/*
 * Plays one YouTube video fullscreen and reports its status to the server twice. The video, child,
 * parent and kit ids come in as intent extras. The player is initialized with this activity as its
 * listener. A fresh load starts the video and, after five seconds, sends a status update that
 * carries only the video id. The back key sends a fuller update that adds the parent, kid and kit
 * ids. The activity closes only when that update returns HTTP 200. Recoverable player errors show
 * a dialog, and its result restarts initialization.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.jalrolix.app.magicenglish.Utilities.ServerError;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

/**
 * Plays a YouTube video fullscreen and reports its status to the server.
 */
public class VideoPlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    /**
     * Ties the recovery dialog to onActivityResult, which checks for this code before retrying.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private YouTubePlayerView youTubeView;
    private String videoID,childID,kitID,parentID;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Remove title bar and notification bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before content is set, because requesting them after
        // setContentView throws.
        setContentView(R.layout.activity_video_player);
        progressDialog = new ProgressDialog(this);

        Intent i = getIntent();
        // Missing extras arrive as null and are sent to the server unchanged.
        videoID = i.getStringExtra("videoID");
        childID = i.getStringExtra("childID");
        parentID = i.getStringExtra("parentID");
        kitID = i.getStringExtra("kitID");

        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        // Initialization runs asynchronously and reports back through onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubeView.initialize(APIStrings.YOUTUBE_KEY, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable error, such as a missing or outdated YouTube app, gets the library's
        // dialog. Any other error gets a toast that contains the reason.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format("Something went wrong.. (%s)", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // wasRestored is true when the player restores its own state, so the video is loaded only
        // on a fresh start.
        if (!wasRestored) {
            player.loadVideo(videoID);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

            // The delayed status update runs on the main thread 5000 ms after the load call. It is
            // not tied to playback progress.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                changePrivacy2(videoID);
                }
            }, 5000);
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code triggers a retry, as long as the request code matches.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(APIStrings.YOUTUBE_KEY, this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The YouTubePlayerView is itself the provider, so the retry reuses the same view.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the screen stays open until changePrivacy gets a
        // 200 reply.
        changePrivacy(videoID);
    }

    /**
     * Posts Status "1" together with the video, parent, kid and kit ids, retrying at most twice.
     * The progress dialog appears on upload progress and closes on error, cancellation or a 200
     * reply.
     */
    public void changePrivacy(String videoID){
        try {
            MultipartUploadRequest kitRequest = new MultipartUploadRequest(getApplicationContext(), APIStrings.UPDATE_STATUS)
                    .addParameter("Status", "1")
                    .addParameter("VideoID",videoID)
                    .addParameter("ParentID",parentID)
                    .addParameter("KidID",childID)
                    .addParameter("KitID",kitID)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // This runs on each progress callback, so show() may be called again
                            // while the dialog is already visible.
                            progressDialog.setMessage("Please wait....");
                            progressDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            // serverResponse is null when the server could not be reached
                            if (serverResponse != null) {
                                Toast.makeText(context, ServerError.message(serverResponse, "Something went wrong.."), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();

                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // finish() is called only on 200. Any other code leaves the player
                            // open with a toast, so pressing back again resends the update.
                            if (serverResponse.getHttpCode() == 200) {
                                finish();
                                progressDialog.dismiss();
                            }
                            else {
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            progressDialog.dismiss();
                        }
                    })
                    .setMaxRetries(2);
            kitRequest.startUpload();
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A lighter status update that sends only the status and video id. It shows no dialog and
     * never finishes the activity, so failures only produce a toast.
     */
    public void changePrivacy2(String videoID){
        try {
            MultipartUploadRequest kitRequest = new MultipartUploadRequest(getApplicationContext(), APIStrings.UPDATE_STATUS)
                    .addParameter("Status", "1")
                    .addParameter("VideoID",videoID)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            // serverResponse is null when the server could not be reached
                            if (serverResponse != null) {
                                Toast.makeText(context, ServerError.message(serverResponse, "Something went wrong.."), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // A successful reply is silent, and only a non-200 code produces a
                            // toast.
                            if (serverResponse.getHttpCode() != 200) {
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .setMaxRetries(2);
            kitRequest.startUpload();
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }
}
