/*
 * Shows a child's profile header and a grid of the learning kits the server lists for that child.
 * onCreate takes the parent ID, child ID, gender, name and school from the launching intent, fills
 * the header, builds the request URL and starts GetLearninKits. That task fetches and parses the
 * kit list into the shared kitItems list off the main thread, then binds the list to the grid on
 * the UI thread. Tapping a kit opens that kit's stories for the child, the edit icon opens the kid
 * details editor, and back goes to the parent home screen.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Adapters.KitListAdapter;
import com.jalrolix.app.magicenglish.Items.LearningKitItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class LearningKitsActivity extends AppCompatActivity {

    private ImageView edit;

    private String parentID, childID, childSex;

    private CircleImageView childImage;

    private TextView kidName, schoolName, toolbarTitle;

    private ImageButton back;

    private GridView kitList;

    private KitListAdapter kitListAdapter;

    private ArrayList<LearningKitItem> kitItems = new ArrayList<LearningKitItem>();

    private String getLearningKitsURL = APIStrings.GET_LEARNING_KITS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_kits);

        // The Andika font from assets is applied below to the child name, the school name and the
        // toolbar title.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/andika.ttf");

        Intent data = getIntent();

        parentID = data.getStringExtra("parentID");
        childID = data.getStringExtra("childID");
        childSex = data.getStringExtra("gender");

        edit = (ImageView) findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(LearningKitsActivity.this, EditKidDetails.class);
                i.putExtra("parentID", parentID);
                // Name and school for the editor come from the launching intent, not from the
                // header views.
                i.putExtra("kidName", data.getStringExtra("kidName"));
                i.putExtra("childID", childID);
                i.putExtra("gender", childSex);
                i.putExtra("schoolName", data.getStringExtra("schoolName"));
                startActivity(i);

            }
        });

        kidName = (TextView) findViewById(R.id.kidName);
        schoolName = (TextView) findViewById(R.id.schoolName);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        childImage = (CircleImageView) findViewById(R.id.kidImage);

        back = (ImageButton) findViewById(R.id.back);

        // The gender extra must be present, because a null value makes equals throw. Only "1"
        // selects the boy picture; any other value shows the girl picture.
        if(childSex.equals("1")){
            childImage.setImageResource(R.drawable.boy);
        }else{
            childImage.setImageResource(R.drawable.girl);
        }

        kidName.setText(data.getStringExtra("kidName"));

        kidName.setTypeface(font);

        schoolName.setText(data.getStringExtra("schoolName"));

        schoolName.setTypeface(font);

        toolbarTitle.setText("My English Acceleration Kit");

        toolbarTitle.setTypeface(font);

        // Path parts are appended to the base endpoint in the order parent, cid, child, at,
        // product. Parent 12 and child 34 give the base followed by 12/cid/34/at/ and the product
        // ID. This must run before the task starts, because doInBackground reads this field.
        getLearningKitsURL = getLearningKitsURL + (parentID + "/cid/" + childID + "/at/" + APIStrings.APP_PRODUCTID);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View V)
            {
                onBackPressed();
            }
        });

        kitList = (GridView) findViewById(R.id.learningKitGridView);

        // When no kits load, the grid shows the android.R.id.empty view from the layout instead.
        kitList.setEmptyView(findViewById(android.R.id.empty));

        kitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("Kit Information", childSex+"--"+childID+"--"+kidName.getText().toString());

                Intent i = new Intent(LearningKitsActivity.this, ChildStoriesActivity.class);
                i.putExtra("childID", childID);
                i.putExtra("parentID", parentID);
                i.putExtra("gender", childSex);
                i.putExtra("kidName", kidName.getText().toString());
                i.putExtra("schoolName", schoolName.getText().toString());
                // position indexes kitItems directly, which matches the grid because the adapter
                // is built over this same list. Finishing removes this screen from the back stack.
                i.putExtra("kitID", kitItems.get(position).getKitID());
                startActivity(i);
                finish();
            }
        });

        //Download learning kit using AsyncTask class
        new GetLearninKits().execute();
    }

    /**
     * The action bar Up button goes through onBackPressed, so it also leads to the parent home
     * screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts a new parent home screen instead of returning to whatever was below, then
        // finishes this one.
        startActivity(new Intent(LearningKitsActivity.this,ParentHomeActivity.class));
        finish();
    }

    /**
     * doInBackground reads getLearningKitsURL rather than its arguments, fills kitItems as a side
     * effect and returns null. onPostExecute only rebuilds the grid.
     */
    public class GetLearninKits extends AsyncTask<URL, Void, ArrayList<String>> {

        // Progress Dialog
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(URL... urls) {

            URL url = createUrl(getLearningKitsURL);
            // When the request fails the response stays empty. The JSONObject constructor then
            // throws JSONException, which is logged, and the grid ends up empty.
            String jsonResponse = "";
            try {
                jsonResponse = makeHttpRequest(url);
            } catch (IOException e) {
            }
            JSONObject json;
            try {
                json = new JSONObject(jsonResponse);
                // Kits sit in data, then under key 1, then in KitList, as objects keyed by
                // consecutive numbers starting at 1.
                JSONObject j = json.getJSONObject("data").getJSONObject("1").getJSONObject("KitList");

                // The loop expects keys 1 to n with no gaps. A KitList with keys 1, 2 and 4 has
                // length 3, so key 3 is requested and JSONException is thrown. Only kits 1 and 2,
                // added before that, stay in kitItems.
                for(int m=1; m<=j.length(); m++) {
                    String KitID = json.getJSONObject("data").getJSONObject("1").getJSONObject("KitList").getJSONObject("" + m).get("KitID").toString();
                    String KitName = json.getJSONObject("data").getJSONObject("1").getJSONObject("KitList").getJSONObject("" + m).get("KitName").toString();
                    String KitImage = json.getJSONObject("data").getJSONObject("1").getJSONObject("KitList").getJSONObject("" + m).get("KitIMG").toString();
                    kitItems.add(new LearningKitItem(KitName, KitID, KitImage));
                }
                Log.d("ParentHomeActivity : ", json.toString());
            } catch (JSONException e) {
                Log.e("ParentHomeActivity ; ", "Problem parsing the JSON results", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> eventNames) {
            // Runs on the UI thread after doInBackground returns, so the grid reads kitItems only
            // after the background thread has finished adding to it.
            updateUI();
        }

        private URL createUrl(String stringUrl) {
            URL url = null;

            try {
                url = new URL(stringUrl);
            } catch (MalformedURLException exception) {
                Log.e("ParentHomeActivity : ", "Error with creating URL", exception);
                return null;
            }
            return url;
        }

        //Populate the grid to show all the learning kit items
        private void updateUI() {
            // A new adapter is built over kitItems on each call and replaces the grid's previous
            // one.
            kitListAdapter = new KitListAdapter(kitItems, getApplicationContext());
            kitList.setAdapter(kitListAdapter);
        }

        //Make HTTP Request to call API
        private String makeHttpRequest(URL url) throws IOException {
            String jsonResponse = "";
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.addRequestProperty("x-api-key", "YOUR_API_KEY");

                // Reading times out after 10 seconds and connecting after 15. A timeout, an error
                // status that makes getInputStream throw, or any other IOException is swallowed
                // and leaves the response empty.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                jsonResponse = readFromStream(inputStream);
            } catch (IOException e) {
            } finally {
                // The finally block disconnects and closes the stream whether or not the request
                // succeeded. close can still throw IOException, which doInBackground catches.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            return jsonResponse;
        }

        //Read the API response stream into a String
        private String readFromStream(InputStream inputStream) throws IOException {
            StringBuilder output = new StringBuilder();
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
                BufferedReader reader = new BufferedReader(inputStreamReader);
                // Lines are joined without separators. This keeps JSON intact, since a line break
                // in JSON is only whitespace outside strings and cannot appear raw inside one. A
                // null stream gives an empty string.
                String line = reader.readLine();
                while (line != null) {
                    output.append(line);
                    line = reader.readLine();
                }
            }
            return output.toString();
        }
    }

}
