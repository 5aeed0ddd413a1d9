/*
 * Plays one video full screen with ExoPlayer and reports the viewing to a stats endpoint. onCreate
 * reads the user, role and child IDs from the userIDPreference store and the video, kit and origin
 * IDs from the launching intent, then builds the player for the given URL. onStart resumes
 * playback and posts a stats record; each successful reply stores a LogId, which later posts send
 * back. Back sets closeUp and starts a post, or relies on the one already waiting; that post's
 * reply then opens a list screen chosen by role and fromID. The posting flag keeps back from
 * starting a second request while one is still waiting.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpoVideoPlayer extends AppCompatActivity {
    SimpleExoPlayer exoPlayer;
    SimpleExoPlayerView exoPlayerView;
    private ProgressBar progressBar;
    /**
     * For non-teachers, the kidId from preferences is replaced by the intent's childID. parentID
     * holds the stored user ID and is sent as UserId.
     */
    private String parentID, isTeacher, kidId, videoID, kitID, isDemoAccount, userID, childID, fromId;
    String videoURL;
    /**
     * passData holds the launching intent, kept so that the reply handler can copy its extras to
     * the next screen. playVideo holds the intent for that screen.
     */
    Intent passData, playVideo;
    private ProgressDialog progressDialog;
    /**
     * Null until the first successful stats reply. Each 200 reply overwrites it, so a later post
     * sends the ID from the most recent reply.
     */
    String LogId;
    /**
     * 0 until onBackPressed sets it to 1. Only then does a successful stats reply navigate away.
     */
    int closeUp;
    /** True while a stats post waits for its reply; back then leaves the navigating to that reply. */
    boolean posting;
    /**
     * The last parsed stats reply.
     */
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake for as long as this window is showing, not just while the video
        // plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_expo_app_player);

        exoPlayerView=(SimpleExoPlayerView)findViewById(R.id.exoPlayerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Tints the spinner white so it stays visible over the video.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white),PorterDuff.Mode.SRC_IN);
        // Any exception during setup, such as a bad extra, is only logged, and the activity stays
        // open.
        try {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
            parentID = sharedPreferences.getString("userID", null);
            // isTeacher defaults to "0", so a missing flag takes the non-teacher path here and in
            // the reply handler.
            isTeacher = sharedPreferences.getString("isTeacher", "0");

            kidId = sharedPreferences.getString("kidId", null);
            isDemoAccount = sharedPreferences.getString("isDemoAccount", "0");
            passData = getIntent();
            videoID = passData.getStringExtra("videoID");
            videoURL = passData.getStringExtra("videoURL");
            kitID = passData.getStringExtra("kitID");
            fromId = passData.getStringExtra("fromID");

            // For non-teachers the child comes from the intent and overrides the stored kidId.
            // Teachers keep the stored value.
            if("0".equals(isTeacher)) {
                kidId = passData.getStringExtra("childID");
            }

            BandwidthMeter bandwidthMeter=new DefaultBandwidthMeter();
            // Adaptive selection picks tracks from the bandwidth meter's throughput estimate.
            TrackSelection.Factory videoTrackSelectionFactory=new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector=new DefaultTrackSelector(videoTrackSelectionFactory);
            exoPlayer= ExoPlayerFactory.newSimpleInstance(this,trackSelector);


            Uri uri= Uri.parse(videoURL);
            // The string passed here is the user agent sent with each HTTP request for the media.
            DataSource.Factory dataSourceFactory=new DefaultHttpDataSourceFactory("exoplayer_video");
            ExtractorsFactory extractorsFactory=new DefaultExtractorsFactory();
            // The two nulls are the event handler and listener, so load events from this source
            // are not reported.
            MediaSource mediaSource=new ExtractorMediaSource(uri,dataSourceFactory,extractorsFactory,null,null);
            exoPlayerView.setPlayer(exoPlayer);
            // prepare starts loading. Playback begins only once onStart sets playWhenReady.
            exoPlayer.prepare(mediaSource);

            exoPlayer.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    // This and onPlayerStateChanged drive the same bar, so whichever callback
                    // fires last decides whether it shows.
                    progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Buffering shows the bar and ready hides it. The ended and idle states leave
                    // it as it is.
                    switch (playbackState) {
                        case ExoPlayer.STATE_BUFFERING:
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        case ExoPlayer.STATE_ENDED:
                            break;
                        case ExoPlayer.STATE_IDLE:
                            break;
                        case ExoPlayer.STATE_READY:
                            progressBar.setVisibility(View.GONE);
                            break;
                    }
                }
                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity() {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });
        } catch (Exception e) {
            Log.e("TAG", "Error : "+ e.toString());
        }
    }

    /**
     * Posts a stats record with LogId, VideoId, UserId, KitId and KidId. It is called from onStart
     * and from onBackPressed when no post is waiting.
     */
    public void statsUpdate() {
        try {
            // The request is built on the application context, and its delegate still runs after
            // onBackPressed has finished this activity.
            new MultipartUploadRequest(getApplicationContext(), APIStrings.SAVE_LEARNING_KIT_STATS)
                    .addParameter("LogId", LogId)
                    .addParameter("VideoId", videoID)
                    .addParameter("UserId", parentID)
                    .addParameter("KitId", kitID)
                    .addParameter("KidId", kidId)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            // Logs the identifiers on every progress callback.
                            Log.e("app videos", kitID + "--" + videoID + "--" + parentID + "----" + kidId);
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            // posting is cleared on every way a request can end: error, completion
                            // or cancel.
                            posting = false;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            posting = false;
                            // A reply other than 200 shows a toast, and LogId keeps its previous
                            // value.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    data = new JSONObject(serverResponse.getBodyAsString());
                                    // getString throws if LogId is absent. The catch only prints
                                    // the error, so no navigation happens.
                                    LogId = data.getJSONObject("data").getString("LogId");
                                    Log.e("app video - log id ", kitID + "--" + videoID + "--" + parentID + "----" + kidId);
                                    // Example: the post from onStart replies while closeUp is 0,
                                    // so only LogId is stored. The post started by back replies
                                    // with closeUp at 1, so the list screen opens.
                                    if(closeUp == 1){

                                        if(isTeacher.equals("0")) {
                                            // The non-teacher branch handles fromID values 1 and
                                            // 2. The child's ID, gender, name, school and kit
                                            // extras are copied unchanged from the launching
                                            // intent.
                                            if(fromId.equals("1")) {
                                                playVideo = new Intent(getApplicationContext(), ChildStoriesActivity.class);
                                            } else if(fromId.equals("2")) {
                                                playVideo = new Intent(getApplicationContext(), ChildRhymesActivity.class);
                                            }
                                            playVideo.putExtra("childID", passData.getStringExtra("childID"));
                                            playVideo.putExtra("parentID", parentID);
                                            playVideo.putExtra("gender", passData.getStringExtra("gender"));
                                            playVideo.putExtra("kidName", passData.getStringExtra("kidName"));
                                            playVideo.putExtra("schoolName", passData.getStringExtra("schoolName"));
                                            playVideo.putExtra("kitID", passData.getStringExtra("kitID"));
                                            startActivity(playVideo);
                                            finish();
                                        } else {
                                            // The teacher branch handles fromID values 1, 2, 5, 6,
                                            // 7 and 8, and passes on only parentID and kitID.
                                            if(fromId.equals("1")) {
                                                playVideo = new Intent(getApplicationContext(), TeacherStoriesActivity.class);
                                            } else if(fromId.equals("2")) {
                                                playVideo = new Intent(getApplicationContext(), TeacherRhymesActivity.class);
                                            } else if(fromId.equals("5")) {
                                                playVideo = new Intent(getApplicationContext(), TeacherActionActivity.class);
                                            } else if(fromId.equals("7")) {
                                                playVideo = new Intent(getApplicationContext(), TeacherFocusActivity.class);
                                            }  else if(fromId.equals("6")) {
                                                playVideo = new Intent(getApplicationContext(), TeacherReadingActivity.class);
                                            } else if(fromId.equals("8")) {
                                                playVideo = new Intent(getApplicationContext(), TeacherPDFFocusActivity.class);
                                            }
                                            playVideo.putExtra("parentID", parentID);
                                            playVideo.putExtra("kitID", kitID);
                                            startActivity(playVideo);
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            posting = false;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
            // Set only after startUpload returns. If building or starting the request throws,
            // posting stays false, so a later back press can post again.
            posting = true;
        } catch (Exception exc) {
            Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs every time the activity becomes visible again, for example after returning
        // from another app. Each time, playback resumes and a new stats record is posted.
        exoPlayer.setPlayWhenReady(true);
        statsUpdate();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Only pauses playback. No stats post is made on stop.
        exoPlayer.setPlayWhenReady(false);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources. exoPlayer must not be used after this.
        exoPlayer.release();
    }

    public void onBackPressed() {
        // closeUp must be set before statsUpdate so that the response handler opens the list
        // screen. super.onBackPressed closes this activity right away, and the upload callback
        // navigates later. While the onStart post still waits, its reply navigates instead, and
        // no second post goes without the LogId.
        closeUp = 1;
        // Stops playback at once, so audio does not continue while the stats reply is pending.
        exoPlayer.stop();
        if (!posting) statsUpdate();
        super.onBackPressed();
    }
}
