/*
 * Lets a parent correct a learner's name, gender and school, and sends the change to the edit-kid
 * endpoint. onCreate takes the parent and learner ids and the current values from the launching
 * intent and pre-fills the form. Submit requires only a name before EditKid reads the form and
 * starts a multipart upload. On an HTTP 200 reply the same values that were sent are handed to a
 * restarted LearningKitsActivity. The upload callbacks share one ProgressDialog, shown on progress
 * and dismissed on error, completion, cancel or a start failure.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.jalrolix.app.magicenglish.Utilities.ServerError;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

/**
 * Edits a learner's name, gender and school. LearningKitsActivity stays under this screen, so back
 * just finishes; a successful edit restarts it with the changed details.
 */
public class EditKidDetails extends AppCompatActivity {

    private ImageButton back;

    private EditText kidNameEditText, schoolNameEditText;

    private RadioGroup genderGrp;

    private Button submit;

    private ProgressDialog pDialog;

    /**
     * Both come from the intent and are sent unchanged as ParentID and KidID; on success they are
     * passed back to LearningKitsActivity.
     */
    private String parentID, childID;

    /**
     * Resolved from APIStrings when the activity object is built.
     */
    private String editKidURL = APIStrings.EDIT_KID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_kid_details);

        pDialog = new ProgressDialog(EditKidDetails.this);

        Intent data = getIntent();
        parentID = data.getStringExtra("parentID");
        childID = data.getStringExtra("childID");

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        kidNameEditText = (EditText) findViewById(R.id.editKidName);
        schoolNameEditText = (EditText) findViewById(R.id.editSchoolName);
        genderGrp = (RadioGroup) findViewById(R.id.gender);

        kidNameEditText.setText(data.getStringExtra("kidName"));
        schoolNameEditText.setText(data.getStringExtra("schoolName"));
        // Gender is coded as a string: "1" checks male, and any other value checks female,
        // including a missing extra; for example both "2" and null select R.id.female.
        genderGrp.check("1".equals(data.getStringExtra("gender")) ? R.id.male : R.id.female);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; an empty school name is sent as an empty string.
                if (kidNameEditText.getText().toString().equals("")) {
                    Toast.makeText(EditKidDetails.this, "Enter the missing fields.", Toast.LENGTH_SHORT).show();
                } else {
                    EditKid();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only finishes, which uncovers the screen below without restarting it, so back shows the
        // details as they were before any edit.
        finish();
    }

    //Send the edited learner details as a multipart upload
    public void EditKid() {
        // Stored in finals because the delegate reads them later, and the exact values sent are
        // the ones forwarded on success.
        final String kidName = kidNameEditText.getText().toString();
        final String schoolName = schoolNameEditText.getText().toString();
        // This is the inverse of the mapping in onCreate: male sends "1", and anything else sends
        // "2", including no checked button (id -1).
        final String gender = genderGrp.getCheckedRadioButtonId() == R.id.male ? "1" : "2";
        try {
            new MultipartUploadRequest(this, editKidURL)
                    .addParameter("ParentID", parentID)
                    .addParameter("KidID", childID)
                    .addParameter("KidName", kidName)
                    .addParameter("Gender", gender)
                    .addParameter("SchoolName", schoolName)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "YOUR_API_KEY")
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            pDialog.setMessage("Please wait..");
                            pDialog.show();
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            pDialog.dismiss();
                            // ServerError shows the reply's "error" text when present, otherwise
                            // this fixed message; it also handles a null response.
                            Toast.makeText(context, ServerError.message(serverResponse, "Editing Learner Failed.."), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            pDialog.dismiss();
                            // Only 200 is treated as success; any other code toasts and leaves the
                            // form open with its values for another try.
                            if (serverResponse.getHttpCode() == 200) {
                                // CLEAR_TOP replaces the LearningKitsActivity below, which still shows the old details.
                                Intent i = new Intent(EditKidDetails.this, LearningKitsActivity.class);
                                // These are the same extra keys this screen reads in onCreate, now
                                // holding the new name, school and gender code.
                                i.putExtra("childID", childID);
                                i.putExtra("parentID", parentID);
                                i.putExtra("gender", gender);
                                i.putExtra("kidName", kidName);
                                i.putExtra("schoolName", schoolName);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(context, "Editing Learner Failed..", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                            pDialog.dismiss();
                        }
                    })
                    .setMaxRetries(2)
                    .startUpload();
        } catch (Exception exception) {
            // Covers exceptions thrown while building or starting the upload; the dialog may not
            // be showing at this point.
            Toast.makeText(this, "Editing Learner Failed..", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }
}
