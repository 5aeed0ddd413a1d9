/*
 * Shows a dialog where a teacher picks or types a grade and section, fills its choices from the
 * server and posts the result. showDialog builds the dialog with empty spinners, shows it, then
 * calls GetGradeList. That request's reply fills the grade spinner and adds a listener that calls
 * GetSectionList for an existing grade, which fills the section spinner. The save button checks
 * the choices and calls SaveGradeSection, which on success opens MyClassesActivity and finishes
 * the calling activity. All three requests read the user, school and kit ids from the
 * "userIDPreference" shared preferences and find their views by id in the one inflated dialog
 * view.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.util.ArrayList;
import java.util.List;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper that shows the grade/section setup dialog, fills its spinners from the server and
 * saves the choice; it is never instantiated.
 */
public class MyClassesSetupDialogActivity{

    private String kitID, childID, parentID;
    private Context selContext;
    /**
     * Each save click writes these before validating. Because they are static, the last click's
     * spinner choices are shared by every dialog this class shows. The parameters of
     * SaveGradeSection and the grade listener's local variable shadow these names.
     */
    private static String selectedGrade= "",selectedSection= "";

    /**
     * context must be an Activity, because the save path casts it and any other Context throws
     * ClassCastException there.
     */
    public static void showDialog(final Context context){
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialogsetupclass, null);
        Spinner spinnerGrade = (Spinner)dialogView.findViewById(R.id.spinnerGrade);
        Spinner spinnerSection = (Spinner)dialogView.findViewById(R.id.spinnerSection);
        final Button btnClose=(Button)dialogView.findViewById(R.id.btnClose);
        final Button btnSave=(Button)dialogView.findViewById(R.id.btnSave);
        final EditText editGrade=(EditText)dialogView.findViewById(R.id.editGrade);
        final EditText editSection=(EditText)dialogView.findViewById(R.id.editSection);


        // One empty list backs both starting adapters. Until GetGradeList's reply replaces the
        // grade adapter, both spinners have no items and getSelectedItem returns null.
        List<String> list2 = new ArrayList<String>();
        ArrayAdapter<String> dataAdapterGrade = new ArrayAdapter<String>(context,
                R.layout.spinner_item_layout, list2);
        dataAdapterGrade.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinnerGrade.setAdapter(dataAdapterGrade);

        ArrayAdapter<String> dataAdapterSection = new ArrayAdapter<String>(context,
                R.layout.spinner_item_layout, list2);
        dataAdapterSection.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinnerSection.setAdapter(dataAdapterSection);

        // The close button finds its dialog through its view tag, which is set right after
        // create(), before the dialog is shown and can be clicked.
        btnClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                ( (AlertDialog)v.getTag()).dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                selectedGrade = (String) spinnerGrade.getSelectedItem();
                selectedSection = (String) spinnerSection.getSelectedItem();
                // The typed names are read whether or not their fields are visible, so text left
                // in a hidden field is still passed to SaveGradeSection.
                String strOtherGrade= editGrade.getText().toString();
                String strOtherSection= editSection.getText().toString();
                // The order matters: no grade (the list has not loaded) or "Choose" is rejected
                // first, then the two "Add New" grade cases, then no section or "Choose" for an
                // existing grade, then a typed section for it. These labels must match the
                // sentinel entries GetGradeList and GetSectionList put around the server items.
                if(selectedGrade == null || selectedGrade.equals("Choose")){
                    Toast.makeText(context,"Please choose the grade",Toast.LENGTH_SHORT).show();
                }else if(selectedGrade.equals("Add New") && strOtherGrade.equals("")){
                    Toast.makeText(context,"Please fill the grade",Toast.LENGTH_SHORT).show();
                    editGrade.requestFocus();
                }else if(selectedGrade.equals("Add New") && strOtherSection.equals("")){
                    // The section field is checked only once the grade field is filled. A new
                    // grade with both fields empty reports the grade first.
                    Toast.makeText(context,"Please fill the section",Toast.LENGTH_SHORT).show();
                }else if(!selectedGrade.equals("Add New") && (selectedSection == null || selectedSection.equals("Choose"))){
                    Toast.makeText(context,"Please choose the section",Toast.LENGTH_SHORT).show();
                }else if(!selectedGrade.equals("Add New") && selectedSection.equals("Add New") && strOtherSection.equals("")){
                    Toast.makeText(context,"Please fill the section",Toast.LENGTH_SHORT).show();
                    editSection.requestFocus();
                }else{
                    Log.e("Button Clicked","Yes");
                    // Reached only when every check passes. For example, grade "Add New" with "5"
                    // and "B" typed passes the second and third checks and arrives here with both
                    // texts.
                    SaveGradeSection((Activity)context,context,dialogView,selectedGrade,selectedSection,strOtherGrade,strOtherSection);
                }


            }

        });

        alert.setView(dialogView);
        final AlertDialog  dialog  = alert.create();
        // Must follow create(), because the tag holds the AlertDialog instance that the close
        // listener dismisses.
        btnClose.setTag(dialog);
        dialog.show();

        // Runs after show, so the request starts while the dialog is visible; its reply refills
        // spinnerGrade inside this same dialogView.
        GetGradeList(context,dialogView);
    }

    /**
     * Sends the choice to APIStrings.SAVE_TEACHER_GRADE_SECTION as a multipart request. The
     * spinner labels go as gradeid and sectionid and the typed text as grade and section, so a new
     * grade is sent with gradeid "Add New". On HTTP 200 it starts MyClassesActivity and finishes
     * the activity; any other completed code shows a toast, and an error reply shows the server's
     * message inside the dialog.
     */
    private static void SaveGradeSection(final Activity activity, final Context context, final View dialogView, String selectedGrade, String selectedSection, String strOtherGrade, String strOtherSection) {
        try {
            String strURL = APIStrings.SAVE_TEACHER_GRADE_SECTION;
            String grade = strOtherGrade;
            String section = strOtherSection;
            Log.e("grade text", grade);

            // Ids missing from the preferences come back as null and are still handed to
            // addParameter.
            SharedPreferences pref = context.getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
            final String userID = pref.getString("userID", null);

            final String kitId = pref.getString("kitId",null);
            final String schoolId = pref.getString("schoolId",null);

            final ProgressDialog progressDialog = new ProgressDialog(context);

            Log.e("Pass String ",userID+"--"+schoolId+"--"+kitId+"--"+selectedGrade+"--"+selectedSection+"--"+grade+"--"+section);
            // setMaxRetries(2) lets the upload service retry a failed request up to twice before
            // onError runs.
            new MultipartUploadRequest(context, strURL)
                    .addParameter("userid", userID)
                    .addParameter("schoolid", schoolId)
                    .addParameter("kitid", kitId)
                    .addParameter("gradeid", selectedGrade)
                    .addParameter("sectionid", selectedSection)
                    .addParameter("grade", grade)
                    .addParameter("section", section)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            try {

                                //dismis the loader
                                progressDialog.dismiss();
                                // Expects a JSON body with "message"; a non-JSON body is only
                                // printed, and no reply at all is skipped; then the dialog shows no
                                // error.
                                if (serverResponse != null) {
                                    JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                                    Log.e("ser",serverResponse.getBodyAsString());
                                    Log.e("data",jsonObject.getString("message"));
                                    // The message goes into the errGradeSection view, which
                                    // becomes visible. Nothing here closes the dialog, so the user
                                    // can change the choice and save again.
                                    TextView errText = (TextView)dialogView.findViewById(R.id.errGradeSection);
                                    errText.setText( jsonObject.getString("message"));
                                    errText.setVisibility(View.VISIBLE);
                                }
                            }  catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // Only HTTP 200 counts as success. For any other completed code the
                            // user gets a toast and the dialog stays open.
                            if(serverResponse.getHttpCode()==200){
                                try {
                                    // The body is parsed but not used. If it is not valid JSON,
                                    // the JSONException is only printed and no navigation happens,
                                    // even on 200.
                                    JSONObject jsonObject = new JSONObject(serverResponse.getBodyAsString());
                                    Intent intent = new Intent(activity, MyClassesActivity.class);
                                    // kitId comes from the preferences, not from the grade or
                                    // section just saved.
                                    intent.putExtra("kitID", kitId);
                                    activity.startActivity(intent);
                                    // finish() takes the activity that hosted the dialog off the
                                    // back stack, so MyClassesActivity takes its place.
                                    activity.finish();
                                    progressDialog.dismiss();
                                }  catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .startUpload();
        }catch(Exception e){
            // Only exceptions thrown while building or starting the request land here. The
            // delegate callbacks run later and are not covered by this catch.
            Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches the sections for the grade named by the spinner label, sent as gradeid, and replaces
     * the section spinner's adapter with "Choose", the names, then "Add New". It is called again
     * on each grade pick, so every reply builds a fresh list and listener.
     */
    private static void GetSectionList(final Context context, final View dialogView, String selectedGrade) {
        try {
            String strURL = APIStrings.GET_TEACHER_MYCLASESS_SECTIONLIST;
            Log.e("grade text", selectedGrade);

            SharedPreferences pref = context.getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
            final String userID = pref.getString("userID", null);

            final String kitId = pref.getString("kitId",null);
            final String schoolId = pref.getString("schoolId",null);

            final ProgressDialog progressDialog = new ProgressDialog(context);
            new MultipartUploadRequest(context, strURL)
                    .addParameter("userid", userID)
                    .addParameter("schoolid", schoolId)
                    .addParameter("kitid", kitId)
                    .addParameter("gradeid", selectedGrade)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {

                            //dismis the loader
                            progressDialog.dismiss();
                            // Error replies are only logged; the section spinner keeps whatever
                            // list it had.
                            if (serverResponse != null) {
                                String[] parts=serverResponse.getBodyAsString().split("error\":\"");
                                Log.e("ser",serverResponse.getBodyAsString());
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            if(serverResponse.getHttpCode()==200){
                                try {
                                    JSONObject job = new JSONObject(serverResponse.getBodyAsString());
                                    Log.e("response",serverResponse.getBodyAsString());
                                    List<String> list = new ArrayList<String>();
                                    list.add("Choose");
                                    Log.e("section count",job.getString("cnt"));
                                    // "cnt" arrives as a string and is parsed to an int. With 0
                                    // sections the loop is skipped and the list is just ["Choose",
                                    // "Add New"].
                                    int sectionCount = Integer.parseInt(job.getString("cnt"));
                                    if(sectionCount >=1) {
                                        // The loop runs over the size of "data", not over cnt,
                                        // reading keys "1" to n. For example, data
                                        // {"1":{"sectionname":"A"},"2":{"sectionname":"B"}} gives
                                        // ["Choose","A","B","Add New"]. A gap in the keys throws
                                        // JSONException, which is caught below and leaves the old
                                        // adapter in place.
                                        for (int i = 1; i <= job.getJSONObject("data").length(); i++) {
                                            list.add(job.getJSONObject("data").getJSONObject("" + i).getString("sectionname"));
                                        }
                                    }
                                    list.add("Add New");
                                    Spinner spinnerSection = (Spinner)dialogView.findViewById(R.id.spinnerSection);
                                    ArrayAdapter<String> dataAdapterSection = new ArrayAdapter<String>(context,
                                            R.layout.spinner_item_layout, list);
                                    dataAdapterSection.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                                    // Setting a new adapter makes the spinner select position 0,
                                    // "Choose", so the listener below hides the typed-section
                                    // field for the newly picked grade.
                                    spinnerSection.setAdapter(dataAdapterSection);
                                    final EditText etOtherSection = (EditText)dialogView.findViewById(R.id.editSection);
                                    spinnerSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                                            String section = (String) arg0.getItemAtPosition(position);
                                            // Only the "Add New" label shows editSection. Any real
                                            // section or "Choose" hides it, so its text is not
                                            // checked on save but is still sent.
                                            if(section.equals("Add New")){
                                                etOtherSection.setVisibility(View.VISIBLE);
                                            }else{
                                                etOtherSection.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> arg0) {
                                        }
                                    });
                                    progressDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .startUpload();
        }catch(Exception e){
            Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the grade list for the stored user, school and kit. On HTTP 200 it replaces the grade
     * spinner's adapter with "Choose", the grade names, then "Add New", and adds the listener that
     * switches the dialog between picking an existing grade and typing a new one.
     */
    private static void GetGradeList(Context context, final View dialogView) {
        try {
            String strURL = APIStrings.GET_TEACHER_MYCLASESS_GRADELIST;

            SharedPreferences pref = context.getSharedPreferences("userIDPreference",
                    Context.MODE_PRIVATE);
            final String userID = pref.getString("userID", null);

            final String kitId = pref.getString("kitId",null);
            final String schoolId = pref.getString("schoolId",null);

            final ProgressDialog progressDialog = new ProgressDialog(context);
            new MultipartUploadRequest(context, strURL)
                    .addParameter("userid", userID)
                    .addParameter("schoolid", schoolId)
                    .addParameter("kitid", kitId)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("x-api-key", "12345")
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {

                            //dismis the loader
                            progressDialog.dismiss();
                            // Error replies are only logged. The grade spinner stays empty, so a
                            // save attempt reports that no grade is chosen.
                            if (serverResponse != null) {
                                String[] parts=serverResponse.getBodyAsString().split("error\":\"");
                                Log.e("ser",serverResponse.getBodyAsString());
                            }
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            if(serverResponse.getHttpCode()==200){
                                try {
                                    JSONObject job = new JSONObject(serverResponse.getBodyAsString());
                                    List<String> list = new ArrayList<String>();
                                    list.add("Choose");
                                    // Grades are read from "data" under keys "1" to n, where n is
                                    // the number of entries in "data". For example, two grades
                                    // give ["Choose", first, second, "Add New"], and an empty
                                    // "data" gives just the two labels.
                                    for(int i=1; i<=job.getJSONObject("data").length();i++){
                                        list.add(job.getJSONObject("data").getJSONObject(""+i).getString("gradename"));
                                    }
                                    list.add("Add New");
                                    Spinner spinnerGrade = (Spinner)dialogView.findViewById(R.id.spinnerGrade);
                                    ArrayAdapter<String> dataAdapterGrade = new ArrayAdapter<String>(context,
                                            R.layout.spinner_item_layout, list);
                                    dataAdapterGrade.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                                    spinnerGrade.setAdapter(dataAdapterGrade);

                                    final Spinner spinnerSection = (Spinner)dialogView.findViewById(R.id.spinnerSection);
                                    final EditText editGrade=(EditText)dialogView.findViewById(R.id.editGrade);
                                    final EditText editSection=(EditText)dialogView.findViewById(R.id.editSection);
                                    // skips the selection event fired when the adapter is first set
                                    final boolean[] userInteraction = {false};
                                    spinnerGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                                            // The flag is set on the first call and never cleared,
                                            // so every later pick is handled, including a pick
                                            // back to "Choose".
                                            if(userInteraction[0]){

                                                String selectedGrade = (String) arg0.getItemAtPosition(position);
                                                if (selectedGrade.equals("Add New") || selectedGrade.equals("Choose")){
                                                    if(selectedGrade.equals("Add New")){
                                                        // "Add New" hides the section spinner and shows both
                                                        // text fields, so a new grade's section is typed
                                                        // rather than picked.
                                                        spinnerSection.setVisibility(View.GONE);
                                                        editGrade.setVisibility(View.VISIBLE);
                                                        editSection.setVisibility(View.VISIBLE);
                                                    }else if(selectedGrade.equals("Choose")){
                                                        // "Choose" hides the spinner and the grade field and
                                                        // swaps in an empty section list, so an earlier
                                                        // grade's sections are not left behind. editSection
                                                        // keeps whatever visibility it had.
                                                        spinnerSection.setVisibility(View.GONE);
                                                        editGrade.setVisibility(View.GONE);
                                                        List<String> list2 = new ArrayList<String>();
                                                        ArrayAdapter<String> dataAdapterSection = new ArrayAdapter<String>(context,
                                                                R.layout.spinner_item_layout, list2);
                                                        dataAdapterSection.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                                                        spinnerSection.setAdapter(dataAdapterSection);
                                                    }


                                                }
                                                else{
                                                    // For an existing grade the typed-grade field is
                                                    // hidden and the section request starts. The spinner
                                                    // is shown at once and keeps its previous items
                                                    // until that reply replaces them.
                                                    editGrade.setVisibility(View.GONE);
                                                    GetSectionList(context,dialogView,selectedGrade);
                                                    spinnerSection.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                userInteraction[0] = true;
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> arg0) {
                                        }
                                    });
                                    progressDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {
                        }
                    })
                    .startUpload();
        }catch(Exception e){
            Toast.makeText(context,"Something went wrong..",Toast.LENGTH_SHORT).show();
        }
    }
}
