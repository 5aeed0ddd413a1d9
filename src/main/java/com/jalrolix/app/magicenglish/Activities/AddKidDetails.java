/*
 * Adds a learner licence to a parent account in one of two ways: type 1 registers a new learner by
 * name, gender and activation code, and type 2 attaches a code to a learner already on the
 * account, picked from a spinner. The list of existing learners and the starting type come in
 * through the intent, and codes can arrive prefilled from the QR decoder screen, which is handed
 * the same list and type. Both submit paths post form fields to the add-kid endpoint; on HTTP 200
 * the returned kidId becomes the stored active learner and the parent home screen opens. A stored
 * kidId of "0" means the parent has no learner yet: the existing-learner option is hidden and back
 * logs out.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.jalrolix.app.magicenglish.Utilities.ServerError;
import com.satsuware.usefulviews.LabelledSpinner;

import java.util.ArrayList;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class AddKidDetails extends AppCompatActivity implements LabelledSpinner.OnItemChosenListener {

    private FrameLayout type1, type2;
    private EditText activationCodeType1, activationCodeType2;
    private ImageView qrCodeType1, qrCodeType2;
    private Button submit, submit2;

    private String userID, childId;
    private boolean permission;

    private ImageButton back;
    private LabelledSpinner kidName;
    private RadioButton aLicence;
    private EditText childNameType1;
    private RadioGroup type;
    private RadioGroup genderGrp;
    /**
     * 1 registers a new learner, 2 adds a code to an existing one; the value is also sent to the
     * server as RegType.
     */
    private int activationType = 1;
    /**
     * 1 when the male button is chosen, 2 for any other choice; stays 1 until the gender listener
     * fires.
     */
    private int gender = 1;
    /**
     * Index into kidIds and kidGenders for type-2 submits; it stays 0 until the spinner reports a
     * choice.
     */
    private int childPositionSelected;
    private String kidNameSelected;
    private String[] schoolNamesList;
    private String schoolID;

    private String schoolsListURl = APIStrings.GET_ALL_SCHOOLS;
    private String addKid = APIStrings.ADD_KID;

    private ArrayList<String> schoolsNames = new ArrayList<>();

    private ArrayList<ChildItems> childItems = new ArrayList<>();
    /**
     * kidIds, kidNames and kidGenders are parallel lists: index i of each describes the same
     * learner, in the order of the intent's child list.
     */
    private ArrayList<String> kidNames = new ArrayList<>();
    private ArrayList<String> kidIds = new ArrayList<>();
    private ArrayList<String> kidGenders = new ArrayList<>();
    private String getProductId = APIStrings.APP_PRODUCTID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_kid_details);

        Intent intent = getIntent();
        String qrCode1 = intent.getStringExtra("qrCode1");
        String qrCode2 = intent.getStringExtra("qrCode2");
        activationType = intent.getIntExtra("type",1);

        // Unchecked cast of the serialized list; when the extra is absent this is null and the
        // three parallel lists stay empty.
        childItems = (ArrayList) intent.getSerializableExtra("childList");
        if (childItems != null) {
            for (int i = 0; i < childItems.size(); i++) {
                kidIds.add(childItems.get(i).getChildID());
                kidNames.add(childItems.get(i).getChildName());
                kidGenders.add(childItems.get(i).getChildSex());
            }
        }
        kidName=(LabelledSpinner)findViewById(R.id.child_name_type2);
        // The spinner is filled from kidNames, so a spinner position is also a valid index into
        // kidIds and kidGenders.
        kidName.setItemsArray(kidNames);
        kidName.setOnItemChosenListener(this);


        SharedPreferences shared = getApplicationContext().getSharedPreferences("userIDPreference", MODE_PRIVATE);
        userID = shared.getString("userID", null);
        // "0" is the default when no learner has been stored yet, and it is the value every later
        // check compares against.
        childId = shared.getString("kidId", "0");
        aLicence=(RadioButton)findViewById(R.id.addCode);
        // With no learner on the account there is nothing to attach a code to, so the
        // existing-learner option is hidden.
        if(childId.trim().equals("0"))
        {
            aLicence.setVisibility(View.GONE);
        }
        Log.e("child id for add kid", childId);


        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onBackPressed();
            }
        });

        type1 = (FrameLayout) findViewById(R.id.type1);
        type2 = (FrameLayout) findViewById(R.id.type2);
        // Hidden up front; the real visibility of both panels is settled below once activationType
        // is known.
        type2.setVisibility(View.GONE);


        activationCodeType1 = (EditText) findViewById(R.id.activationCodeType1);
        activationCodeType2 = (EditText) findViewById(R.id.activationCodeType2);
        childNameType1 = (EditText) findViewById(R.id.child_name_type1);
        // These extras are set only when coming back from the QR decoder; an absent extra leaves
        // the field empty.
        activationCodeType1.setText(qrCode1);
        activationCodeType2.setText(qrCode2);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The learner name must be non-blank after trimming, while the code is only
                // rejected when it is exactly empty, so a code of spaces is sent as typed.
                if (childNameType1.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please fill the learner name", Toast.LENGTH_SHORT).show();
                } else if (activationCodeType1.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please fill the licence code", Toast.LENGTH_SHORT).show();
                } else {
                    AddKidType1();
                }
                Log.e("ser", "Button 1");
            }
        });
        submit2 = (Button) findViewById(R.id.submit2);
        submit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is checked here; the learner comes from the spinner position.
                if (activationCodeType2.getText().toString().equals("") ) {
                    Toast.makeText(getApplicationContext(), "Please fill the licence code", Toast.LENGTH_SHORT).show();
                } else {
                    AddKidType2();

                }

            }
        });

        type = (RadioGroup) findViewById(R.id.type);

        // An intent type of 1 opens the new-learner panel, and any other value (for example 2)
        // opens the existing-learner panel.
        if (activationType == 1) {
            type.check(R.id.addChildAndCode);
            type1.setVisibility(View.VISIBLE);
            type2.setVisibility(View.GONE);
        } else {
            type.check(R.id.addCode);
            type2.setVisibility(View.VISIBLE);
            type1.setVisibility(View.GONE);

        }


        genderGrp = (RadioGroup) findViewById(R.id.gender);
        qrCodeType1 = (ImageView) findViewById(R.id.qrCodeType1);
        qrCodeType2 = (ImageView) findViewById(R.id.qrCodeType2);

        qrCodeType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decoder opens only if camera permission is already held; otherwise the check
                // asks for it and the user must tap again. The learner list and current type
                // travel with the intent because this screen finishes.
                if (isCameraPermissionGranted()) {
                    Intent intent = new Intent(AddKidDetails.this, QRCodeDecoderActivity.class);
                    intent.putExtra("childList",childItems);
                    intent.putExtra("type",activationType);
                    startActivity(intent);
                    finish();
                }
            }
        });

        qrCodeType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCameraPermissionGranted()) {
                    Intent intent = new Intent(AddKidDetails.this, QRCodeDecoderActivity.class);
                    intent.putExtra("childList",childItems);
                    intent.putExtra("type",activationType);

                    startActivity(intent);
                    finish();
                }
            }
        });

        // The listener is attached only if the layout already has a gender checked at this point;
        // if not, gender keeps its default of 1.
        if (genderGrp.getCheckedRadioButtonId() != -1) {
            genderGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.male) {
                        gender = 1;
                    } else
                        gender = 2;
                }
            });
        }

        // type.check above has always selected a button by now, so this listener is always
        // attached.
        if (type.getCheckedRadioButtonId() != -1) {

            type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    // Switching panels also switches activationType, which decides the RegType
                    // sent by either submit.
                    if (checkedId == R.id.addChildAndCode) {
                        type1.setVisibility(View.VISIBLE);
                        type2.setVisibility(View.GONE);
                        activationType = 1;
                    } else {
                        type2.setVisibility(View.VISIBLE);
                        type1.setVisibility(View.GONE);
                        activationType = 2;

                    }
                }
            });
        }

    }

    @Override
    public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
         // The spinner id is checked so that only the learner spinner updates the selection; the
         // index stored here drives AddKidType2.
         int spinnerID=labelledSpinner.getId();
        switch (spinnerID){
            case R.id.child_name_type2:
                kidNameSelected = adapterView.getItemAtPosition(position).toString();
                childPositionSelected=position;
                break;

        }
    }

    @Override
    public void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        // No stored learner means the parent has nowhere to go back to, so the session keys are
        // cleared and the login screen opens; otherwise the parent home screen opens.
        if (childId.equals("0")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent); //Start activity

            SharedPreferences.Editor editor = getSharedPreferences("userIDPreference", MODE_PRIVATE)
                    .edit();
            editor.remove("userID");
            editor.remove("isTeacher");
            editor.remove("kidId");
            // commit writes synchronously, so the keys are gone before this screen finishes.
            editor.commit();

            finish();

        } else {
            Intent intent = new Intent(this, ParentHomeActivity.class);
            startActivity(intent); //Start activity
            finish();
        }
    }
    /**
     * Sends an activation code for the learner at childPositionSelected, using that learner's
     * stored id and gender. With an empty learner list, get(0) throws and the catch below shows a
     * toast instead of sending.
     */
    public void AddKidType2() {
        try {
                    // The upload runs through the upload service and reports back through the
                    // delegate; a failed attempt is retried up to two more times.
                    new MultipartUploadRequest(this, addKid)
                            .addParameter("RegType", "" + activationType)
                            .addParameter("ParentID", userID)
                            .addParameter("KidID", kidIds.get(childPositionSelected).toString())
                            .addParameter("Gender", kidGenders.get(childPositionSelected).toString())
                            .addParameter("AppProduct", "" + getProductId)
                            .addParameter("ActivationCode", activationCodeType2.getText().toString())
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("x-api-key", "12345")
                            .setDelegate(new UploadStatusDelegate() {
                                @Override
                                public void onProgress(Context context, UploadInfo uploadInfo) {

                                }

                                @Override
                                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                    // The fallback text is handed to ServerError.message together
                                    // with the server response.
                                    Toast.makeText(context, ServerError.message(serverResponse, "Adding Learner Failed.."), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                    // Only HTTP 200 counts as success; any other completed status
                                    // shows the failure toast and leaves the user on this screen.
                                    if (serverResponse.getHttpCode() == 200) {
                                        try {
                                            Toast.makeText(context, "Learner Added Successfully..", Toast.LENGTH_SHORT).show();
                                            // The body is expected to hold a data object with a
                                            // kidId; if it doesn't, the JSONException is only
                                            // printed and the screen stays open, although the
                                            // success toast has already been shown.
                                            JSONObject responseJSON = new JSONObject(serverResponse.getBodyAsString());
                                            JSONObject jsondata = responseJSON.getJSONObject("data");
                                            String childId = jsondata.get("kidId").toString().trim();
                                            // The new learner becomes the active one, and
                                            // isTeacher "0" marks this as a parent session for the
                                            // home screen.
                                            SharedPreferences.Editor editor = AddKidDetails.this.getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE).edit();
                                            editor.putString("userID", userID);
                                            editor.putString("isTeacher", "0");
                                            editor.putString("kidId", childId);
                                            editor.commit();
                                            Intent intent = new Intent(AddKidDetails.this, ParentHomeActivity.class);
                                            startActivity(intent); //Start activity
                                            finish();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(context, "Adding Learner Failed..", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled(Context context, UploadInfo uploadInfo) {

                                }
                            })
                            .setMaxRetries(2)
                            .startUpload();
        } catch (Exception exc) {
            Toast.makeText(AddKidDetails.this, "Log in Failed..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers a new learner: unlike type 2 it sends the typed name and the gender chosen on
     * screen instead of an existing learner id. The success handling is the same as in
     * AddKidType2.
     */
    public void AddKidType1() {
        try {
                    new MultipartUploadRequest(this, addKid)
                            .addParameter("RegType", "" + activationType)
                            .addParameter("ParentID", userID)
                            .addParameter("KidName", childNameType1.getText().toString())
                            .addParameter("Gender", "" + gender)
                            .addParameter("AppProduct", "" + getProductId)
                            .addParameter("ActivationCode", activationCodeType1.getText().toString())
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("x-api-key", "12345")
                            .setDelegate(new UploadStatusDelegate() {
                                @Override
                                public void onProgress(Context context, UploadInfo uploadInfo) {

                                }

                                @Override
                                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                    Toast.makeText(context, ServerError.message(serverResponse, "Adding Learner Failed.."), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                    if (serverResponse.getHttpCode() == 200) {
                                        try {
                                            Toast.makeText(context, "Learner Added Successfully..", Toast.LENGTH_SHORT).show();
                                            JSONObject responseJSON = new JSONObject(serverResponse.getBodyAsString());
                                            JSONObject jsondata = responseJSON.getJSONObject("data");
                                            String childId = jsondata.get("kidId").toString().trim();
                                            SharedPreferences.Editor editor = AddKidDetails.this.getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE).edit();
                                            editor.putString("userID", userID);
                                            editor.putString("isTeacher", "0");
                                            editor.putString("kidId", childId);
                                            editor.commit();
                                            Intent intent = new Intent(AddKidDetails.this, ParentHomeActivity.class);
                                            startActivity(intent); //Start activity
                                            finish();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(context, "Adding Learner Failed..", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled(Context context, UploadInfo uploadInfo) {

                                }
                            })
                            .setMaxRetries(2)
                            .startUpload();
        } catch (Exception exc) {
            // Catches failures while building or starting the request, not server errors, which
            // arrive through the delegate.
            Toast.makeText(AddKidDetails.this, "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns whether the camera may be used right now and records the answer in permission. From
     * API 23 on, a missing grant triggers a request with code 1 and returns false at once without
     * waiting for the user's answer. Below API 23 the permission is granted at install, so this is
     * always true.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.getApplicationContext().checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                permission = true;
                Log.v("Camera permission: ", "Permission is granted");
                return true;
            } else {
                permission = false;

                Log.v("Camera permission: ", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Camera permission: ", "Permission is granted");
            return true;
        }
    }

}
