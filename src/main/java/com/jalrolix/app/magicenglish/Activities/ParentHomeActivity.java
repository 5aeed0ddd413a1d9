/*
 * Lists the children linked to the signed-in parent and routes to the next screen. onCreate reads
 * userID from the "userIDPreference" preferences, appends it and the product id to the child-list
 * URL, and starts GetAllKids. That task GETs the URL off the main thread, adds one ChildItems per
 * "data" entry to childItems, then sets a ChildListAdapter on the list. Tapping a row opens
 * LearningKitsActivity for that child and the add button opens AddKidDetails; both then finish
 * this activity.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrolix.app.magicenglish.Adapters.ChildListAdapter;
import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentHomeActivity extends AppCompatActivity {

    /**
     * Base of the child-list URL. onCreate appends to it once, and GetAllKids reads the completed
     * value.
     */
    private String getChildForParentURL = APIStrings.GET_CHILD_FOR_PARENT_ID;
    private String getProductId = APIStrings.APP_PRODUCTID;
    private String userID;
    private ListView childListView;
    private ChildListAdapter adapter;
    private FloatingActionButton addChild;
    private FloatingActionButton icnHomeBtn;
    private Fragment fragment;
    private ImageButton navBar;
    private boolean permission;
    /**
     * GetAllKids fills this on its background thread, and the adapter wraps it only afterwards, so
     * row positions index straight into it.
     */
    private ArrayList<ChildItems> childItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_home);

        childListView = (ListView) findViewById(R.id.childList);
        // The empty view stays on screen when the request or the parsing fails, since childItems
        // then stays empty.
        childListView.setEmptyView(findViewById(android.R.id.empty));

        SharedPreferences pref = getApplicationContext().getSharedPreferences("userIDPreference",
                MODE_PRIVATE);
        userID = pref.getString("userID", null);
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ParentHomeActivity.this,LearningKitsActivity.class);
                // Position i indexes childItems because the adapter is built over this same list.
                intent.putExtra("childID",childItems.get(i).getChildID());
                intent.putExtra("parentID",userID);
                intent.putExtra("gender",childItems.get(i).getChildSex());
                intent.putExtra("kidName",childItems.get(i).getChildName());
                intent.putExtra("schoolName",childItems.get(i).getChildSchool());
                startActivity(intent);
                finish();
            }
        });
        addChild   = (FloatingActionButton) findViewById(R.id.addChild);
        addChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentHomeActivity.this,AddKidDetails.class);
                intent.putExtra("parentID",userID);
                intent.putExtra("qrCode","");
                // The list is passed as a Serializable extra, so ChildItems must be serializable
                // for the intent to be delivered.
                intent.putExtra("childList",childItems);
                startActivity(intent);
                finish();
            }
        });

        // For example, userID "42" gives the base plus "42/at/" plus the product id; a missing
        // userID appends the text "null".
        getChildForParentURL += userID + "/at/" + getProductId;
        Toast.makeText(getApplicationContext(),"Test",Toast.LENGTH_SHORT).show();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Parent Home");
            setSupportActionBar(toolbar);
        }

        // Runs with no URL arguments; doInBackground builds its URL from the field instead.
        GetAllKids task = new GetAllKids();
        task.execute();

    }
    /**
     * The result type is unused: doInBackground returns null, and results reach the UI through
     * childItems.
     */
    public class GetAllKids extends AsyncTask<URL, Void, ArrayList<String>> {

        //Progress Dialog for AsyncTask
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ParentHomeActivity.this);
            pDialog.setMessage("Getting Kids Details...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

        }
        @Override
        protected ArrayList<String> doInBackground(URL... urls) {

            URL url = createUrl(getChildForParentURL);
            String jsonResponse = "";
            String kidId = "";
            String kidName = "";
            String gender = "";
            String school = "";
            try {
                Log.d("Parent CHild URL : ",""+getChildForParentURL);
                // makeHttpRequest already catches connection errors and returns "", so this catch
                // only sees failures from closing the stream.
                jsonResponse = makeHttpRequest(url);
            } catch (IOException e) {
            }

            try {
                // An empty or non-JSON response throws here, is logged, and leaves childItems
                // empty.
                JSONObject jsonObject = new JSONObject(jsonResponse);

                // Entries are read under keys "1" to n, where n is the size of "data". For
                // example, {"data":{"1":{"KID","KName","KGender","KSchoolName"}}} adds one child.
                // Children parsed before a missing key or field stay in the list.
                for(int i=1; i<=jsonObject.getJSONObject("data").length();i++){

                    kidId = jsonObject.getJSONObject("data").getJSONObject(""+i).getString("KID").toString();
                    kidName = jsonObject.getJSONObject("data").getJSONObject(""+i).getString("KName").toString();
                    gender = jsonObject.getJSONObject("data").getJSONObject(""+i).getString("KGender").toString();
                    school = jsonObject.getJSONObject("data").getJSONObject(""+i).getString("KSchoolName").toString();
                    childItems.add(new ChildItems(kidId,kidName, gender,school));

                }
                Log.d("ParentHomeActivity : ", jsonObject.toString());

            }catch (JSONException e){
                Log.e("ParentHomeActivity ; ","Problem parsing the JSON results", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> data) {
            // dismiss the dialog once done
            pDialog.dismiss();
            // Update the UI
            updateUI();
        }

        /**
         * Return an {@link URL} object
         */
        private URL createUrl(String stringURL) {
            URL url = null;
            try {
                url = new URL(stringURL);
            } catch (MalformedURLException exception) {
                Log.e("ParentHomeActivity : ", "Error with creating URL", exception);
                return null;
            }

            return url;
        }

        /**
         * Update the UI with the  child data
         */
        private void updateUI(){

            // Runs from onPostExecute on the main thread, after the background loop has finished
            // adding to childItems.
            adapter = new ChildListAdapter(childItems,getApplicationContext());
            childListView.setAdapter(adapter);
        }

        /**
         * Make an HTTP request to the given URL and return a String as the response.
         */
        private String makeHttpRequest(URL url) throws IOException {
            String jsonResponse     = "";
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("Content-Type","application/x-www-form-urlencoded");
                urlConnection.addRequestProperty("x-api-key","12345");
                // Timeouts are in milliseconds: 15 s to connect and 10 s for each read.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.connect();
                // getInputStream throws for HTTP error codes of 400 and above. The empty catch
                // then leaves the response as "".
                inputStream = urlConnection.getInputStream();
                jsonResponse = readFromStream(inputStream);

            } catch (IOException e) {
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            return jsonResponse;
        }

        /**
         * Convert the {@link InputStream} into a String which contains the
         * whole JSON response
         */
        private String readFromStream(InputStream inputStream) throws IOException{
            StringBuilder output = new StringBuilder();
            if(inputStream != null){
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                        Charset.forName("UTF-8"));
                BufferedReader reader = new BufferedReader(inputStreamReader);
                // readLine drops line breaks, so a multi-line body is joined into one string,
                // which JSONObject still parses.
                String line = reader.readLine();
                while (line != null){
                    output.append(line);
                    line = reader.readLine();
                }
            }
            return output.toString();
        }
    }
}
