/*
 * Builds and shows the dialog that records a session's status, then posts the chosen status to the
 * server. showDialog inflates three panels and shows one of them: the confirm panel when the
 * current status is "1", and the choice panel otherwise. Confirming moves to the update panel,
 * where a completion date must be picked. Mark done sends status "1", mark revised sends "3", and
 * confirming with a date sends "2", each through SaveSessionStatus. On an HTTP 200 reply,
 * SaveSessionStatus restarts MyClassesSessionListActivity for the same kit and section and
 * finishes the calling activity.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.Calendar;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassesSessionUpdateDialogActivity {

    private Context selContext;
    private String kitID;
    private String childID;
    private String parentID;

    private static String selectedGrade = "";
    private static String selectedSection = "";

    /**
     * context must be an Activity, because the button handlers cast it before calling
     * SaveSessionStatus. sessionStatus must not be null, since equals is called on it.
     */
    public static void showDialog(final Context context, final String sessionNo, final String sessionStatus, final String schoolId, final String kitId, final String sectionId, final String sessionId) {

        // Create dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the session update layout
        final View dialogView = inflater.inflate(R.layout.dialogupdatesession, null);

        // A one-element array lets the date listener write a value that the confirm handler can
        // read. An empty string means no date has been picked yet.
        final String[] selectedDate = {""};

        final Button btnMarkDone = (Button) dialogView.findViewById(R.id.btnMarkDone);
        final Button btnMarkRevised = (Button) dialogView.findViewById(R.id.btnMarkRevised);
        final Button btnUpdateCancel = (Button) dialogView.findViewById(R.id.btnUpdateCancel);
        final Button btnUpdateConfirm = (Button) dialogView.findViewById(R.id.btnUpdateConfirm);
        final Button btnConfirmNo = (Button) dialogView.findViewById(R.id.btnConfirmNo);
        final Button btnConfirmYes = (Button) dialogView.findViewById(R.id.btnConfirmYes);
        final LinearLayout layoutConfirmSession = (LinearLayout) dialogView.findViewById(R.id.layoutConfirmSession);
        final LinearLayout layoutLikeToDo = (LinearLayout) dialogView.findViewById(R.id.layoutLikeToDo);
        final LinearLayout layoutSessionUpdate = (LinearLayout) dialogView.findViewById(R.id.layoutSessionUpdate);

        // Status "1" opens on the confirm question; any other value opens on the choice panel. The
        // update panel starts hidden in both cases.
        if(sessionStatus.equals("1")) {

            layoutConfirmSession.setVisibility(View.VISIBLE);
            layoutLikeToDo.setVisibility(View.GONE);
            layoutSessionUpdate.setVisibility(View.GONE);

        } else {

            layoutConfirmSession.setVisibility(View.GONE);
            layoutLikeToDo.setVisibility(View.VISIBLE);
            layoutSessionUpdate.setVisibility(View.GONE);

        }

        // Yes switches to the date-entry panel and keeps the dialog open, so this button needs no
        // tag.
        btnConfirmYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layoutConfirmSession.setVisibility(View.GONE);
                layoutLikeToDo.setVisibility(View.GONE);
                layoutSessionUpdate.setVisibility(View.VISIBLE);

            }
        });

        // Relies on the view tag that is set after builder.create() below. Because the tags are
        // set before show(), they are already in place by the first click.
        btnConfirmNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View innerView) {
                ((AlertDialog) innerView.getTag()).dismiss();
            }
        });

        btnUpdateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View innerView) {
                ((AlertDialog) innerView.getTag()).dismiss();
            }
        });

        btnUpdateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View innerView) {

                // With no date picked, a toast appears and the dialog stays open. Otherwise status
                // "2" is sent together with the picked date.
                if(selectedDate[0].equals("")) {

                    Toast.makeText(context, "Please select the completion date", Toast.LENGTH_SHORT).show();

                } else if(!selectedDate[0].equals("")) {

                    SaveSessionStatus((Activity) context, context, dialogView, sessionNo, "2", schoolId, kitId, sectionId, sessionId, selectedDate[0]);

                }

            }
        });

        final Button datePickerButton = (Button) dialogView.findViewById(R.id.datePickerButton);

        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the current day.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // monthOfYear is zero-based, so month index 2 is written as 3. Day and
                        // month are not zero-padded, which gives forms like "5-3-" followed by the
                        // year.
                        selectedDate[0] = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        datePickerButton.setText(selectedDate[0]);

                    }
                }, year, month, day);
                datePickerDialog.show();

            }
        });

        btnMarkDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the session done sends status "1" with an empty completion date.
                SaveSessionStatus((Activity) context, context, dialogView, sessionNo, "1", schoolId, kitId, sectionId, sessionId, "");
            }
        });

        btnMarkRevised.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the session revised sends status "3" with an empty completion date.
                SaveSessionStatus((Activity) context, context, dialogView, sessionNo, "3", schoolId, kitId, sectionId, sessionId, "");
            }
        });



        builder.setView(dialogView);
        // The dialog can only be tagged onto the buttons after create(), because the cancel and no
        // handlers dismiss it through those tags.
        final AlertDialog alertDialog = builder.create();

        btnMarkDone.setTag(alertDialog);
        btnMarkRevised.setTag(alertDialog);
        btnUpdateCancel.setTag(alertDialog);
        btnUpdateConfirm.setTag(alertDialog);
        btnConfirmNo.setTag(alertDialog);

        alertDialog.show();

    }

    /**
     * Posts one status update from a button click. The reply comes back through the delegate: a
     * failure shows the server's message inside the dialog, and a 200 reloads the session list.
     */
    private static void SaveSessionStatus(final Activity activity, final Context context,  final View dialogView, final String sessionNo, final String sessionStatus, final String schoolId, final String kitId, final String sectionId, final String sessionId, String completionDate) {

        try {

            String phpURL = APIStrings.GET_TEACHER_MYCLASESS_SESSION_UPDATE;
            SharedPreferences prefs = context.getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
            // userId is null if no user is stored.
            final String userId =  prefs.getString("userID", null);

            // Hides any earlier error message so it does not stay visible during a new attempt.
            final TextView errSessionCompletion = (TextView) dialogView.findViewById(R.id.errSessionCompletion);
            errSessionCompletion.setVisibility(View.GONE);

            final ProgressDialog progressDialog = new ProgressDialog(context);

            // completiondate is empty for statuses "1" and "3", and holds the picked date for "2".
            new MultipartUploadRequest(context, phpURL)
                    .addParameter("kitid", kitId)
                    .addParameter("userid", userId)
                    .addParameter("schoolid", schoolId)
                    .addParameter("sectionid", sectionId)
                    .addParameter("sessionstatus", sessionStatus)
                    .addParameter("completiondate", completionDate)
                    .addParameter("sessionid", sessionId)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            try {


                                progressDialog.dismiss();
                                // Expects a JSON body with a "message" field and shows that text
                                // in the dialog. A body that is not JSON only prints the stack
                                // trace, and no reply at all is skipped.
                                if (serverResponse != null) {
                                    JSONObject jObj = new JSONObject(serverResponse.getBodyAsString());
                                    final TextView errSessionCompletion = (TextView) dialogView.findViewById(R.id.errSessionCompletion);
                                    errSessionCompletion.setText(jObj.getString("message"));
                                    errSessionCompletion.setVisibility(View.VISIBLE);

                                    Log.e("ser", serverResponse.getBodyAsString());
                                }

                            } catch (JSONException e){
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            //Get Response
                            Log.e("HTTP Code", serverResponse.getHttpCode() + "");
                            // Only 200 counts as success. The body must parse as JSON, though none
                            // of its fields are read. A body that is not JSON prints the trace and
                            // leaves the dialog open without reloading.
                            if (serverResponse.getHttpCode() == 200) {
                                try {
                                    JSONObject jObj = new JSONObject(serverResponse.getBodyAsString());
                                    Log.e("HTTP Res", serverResponse.getBodyAsString() + "");


                                    // Starts a fresh session list for the same kitId and sectionId
                                    // and finishes the calling activity, so the list is reloaded
                                    // from the server with the new status.
                                    Intent playStory = new Intent(activity, MyClassesSessionListActivity.class);
                                    playStory.putExtra("kitId", kitId);
                                    playStory.putExtra("sectionId", sectionId);
                                    activity.startActivity(playStory);
                                    activity.finish();

                                    progressDialog.dismiss();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();

        } catch (Exception exc) {
            // Covers any failure while building or starting the request; no request is sent and
            // the dialog stays open.
            Toast.makeText(context, "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }
}
