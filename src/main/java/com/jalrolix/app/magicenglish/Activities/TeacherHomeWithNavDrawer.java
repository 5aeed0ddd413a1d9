/*
 * Runs the teacher's home screen. It reads the stored session from the "userIDPreference"
 * preferences, builds a learning-kit request URL from the user id and product id, and fetches it
 * on a background task only when a non-"0" kid id is stored. The task parses kits and
 * school/contact details into fields, which onPostExecute then writes into the header and the
 * grid. Tapping a kit opens a story or module screen, and the navigation drawer opens account
 * screens, web pages or logs out. Most navigation paths call finish() on this activity.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Adapters.ChildListAdapter;
import com.jalrolix.app.magicenglish.Adapters.TeacherKitListAdapter;
import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.Items.TeacherLearningKitItem;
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

public class TeacherHomeWithNavDrawer extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private String url = APIStrings.PRIVACY_POLICY_URL;
    private String helpURL = APIStrings.HELP_URL;
    private String userID;
    private String isTeacher;
    private String kidId;
    private boolean permission;
    private ImageButton back;
    private ImageButton navBar;
    private TextView toolbarTitle;
    private ImageView edit;
    private String parentID;
    private String childID;
    private String isDemoAccount;
    private FloatingActionButton addChild;
    private Fragment fragment;
    private GridView kitList;
    private TeacherKitListAdapter kitListAdapter;
    private String getChildForParentURL = APIStrings.GET_TEACHER_LEARNING_KITS;
    private ArrayList<ChildItems> childItems;
    private String childSex;
    private ListView childListView;
    private ChildListAdapter adapter;
    private ArrayList<TeacherLearningKitItem> kitItems;
    /**
     * The base constant gets the user and product path appended in onCreate. The background task
     * reads this field, so the append must happen before the task is executed.
     */
    private String getLearningKitsURL = APIStrings.GET_TEACHER_LEARNING_KITS;
    private String getProductId = APIStrings.APP_PRODUCTID;
    Intent kitHome;
    ImageView childImage;
    private TextView txtProjectName;
    private TextView txtSchoolName;
    /**
     * Starts as "0", so if the response never supplies a gender, the boy image is shown.
     */
    private String Gender = "0";
    Typeface FontLoaderTypeface;
    private String schoolDisplayName;
    private String contactName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home_with_nav_drawer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext()
                .getAssets(),"fonts/andika.ttf");

        childItems = new ArrayList<ChildItems>();
        kitItems = new ArrayList<TeacherLearningKitItem>();

        // Only userID defaults to null. The other keys default to "0", which the checks below
        // treat as "none" or "not demo".
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID",null);
        isTeacher = sharedPreferences.getString("isTeacher","0");
        kidId = sharedPreferences.getString("kidId","0");
        isDemoAccount = sharedPreferences.getString("isDemoAccount","0");

        TextView tv = new TextView(this);
        tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        FontLoaderTypeface = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/andika.ttf");
        tv.setTypeface(FontLoaderTypeface);

        addChild = findViewById(R.id.addChild);
        // Starts the kit-details screen with the user id as parentID, an empty qrCode and the
        // current childItems list, then closes this screen.
        addChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(TeacherHomeWithNavDrawer.this, AddTeacherKitDetails.class);
                myIntent.putExtra("parentID",userID);
                myIntent.putExtra("qrCode","");
                myIntent.putExtra("childList",childItems);
                startActivity(myIntent);
                finish();
            }
        });

        // Assumes the toolbar's first child is its title TextView. Any other first child makes
        // this cast throw ClassCastException.
        TextView titleTV = (TextView) toolbar.getChildAt(0);
        titleTV.setTypeface(typeface);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("My English Acceleration Kit");
            setSupportActionBar(toolbar);
        }


        txtProjectName = findViewById(R.id.kidName);
        txtSchoolName = findViewById(R.id.schoolName);
        childImage = findViewById(R.id.kidImage);
        // instantiate list
        kitList = findViewById(R.id.learningKitGridView);
        // The empty view is shown whenever the adapter has no items: before the fetch completes,
        // when parsing produced no kits, or when no fetch ran.
        kitList.setEmptyView(findViewById(android.R.id.empty));
        kitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kit ids "29" and "30" both open TeacherStoriesActivity, and any other id opens
                // ModuleActivity. The position indexes kitItems directly, which matches the grid
                // because updateUI builds the adapter from this same list.
                if (kitItems.get(position).getKitID().equals("29"))
                    kitHome = new Intent(TeacherHomeWithNavDrawer.this, TeacherStoriesActivity.class);
                else if (kitItems.get(position).getKitID().equals("30"))
                    kitHome = new Intent(TeacherHomeWithNavDrawer.this, TeacherStoriesActivity.class);
                else
                    kitHome = new Intent(TeacherHomeWithNavDrawer.this, ModuleActivity.class);
                kitHome.putExtra("parentID",userID);
                kitHome.putExtra("kitID",kitItems.get(position).getKitID());
                startActivity(kitHome);
                finish();
            }
        });

        // The segments are appended directly to the constant. For example, userID "7" adds
        // "UserId/7/at/" followed by the product id. A null userID is concatenated as the text
        // "null".
        getLearningKitsURL += "UserId/"+userID+"/at/"+getProductId;
        Log.d("ParentHome : ",getLearningKitsURL);
        // With no kid id stored, the fetch is skipped, so the grid stays empty and the header
        // texts are never set.
        if (!kidId.equals("0")) {
            new GetLearninKits().execute();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu menuNav = navigationView.getMenu();

        // the home item is only shown for demo accounts
        if (!isDemoAccount.trim().equals("0"))
            menuNav.findItem(R.id.icnTHomeBtn).setVisible(true);
        else
            menuNav.findItem(R.id.icnTHomeBtn).setVisible(false);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.icnTHomeBtn) {
            Intent myIntent = new Intent(TeacherHomeWithNavDrawer.this, AccountTypeListActivity.class);
            startActivity(myIntent);
            finish();
        } else if ((id == R.id.changePassword)) {
            Intent myIntent = new Intent(TeacherHomeWithNavDrawer.this, ChangePassword.class);
            startActivity(myIntent);
            finish();
        }  else if (id == R.id.editProfile) {
            Intent myIntent = new Intent(TeacherHomeWithNavDrawer.this, EditTeacherDetails.class);
            startActivity(myIntent);
            finish();
        } else if (id == R.id.contactUS) {
            Intent i = new Intent(TeacherHomeWithNavDrawer.this, ContactUS.class);
            i.putExtra("activity","1");
            startActivity(i);
            finish();
        } else if (id == R.id.logout) {
            Intent myIntent = new Intent(TeacherHomeWithNavDrawer.this, LoginActivity.class);
            startActivity(myIntent);
            SharedPreferences sharedPreferences = getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
            // Logout removes userID, isTeacher and kidId but keeps isDemoAccount. commit() writes
            // synchronously before this activity finishes.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("userID");
            editor.remove("isTeacher");
            editor.remove("kidId");
            editor.commit();
            finish();
        } else if (id == R.id.privacyPolicy) {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } else if (id == R.id.helpmenu) {
            Uri webpage = Uri.parse(helpURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The background method fills kitItems, Gender, schoolDisplayName and contactName.
     * onPostExecute, on the UI thread, reads those fields afterwards. The result value is always
     * null.
     */
    public class GetLearninKits extends AsyncTask<URL, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<String> doInBackground(URL... params) {

            // The URL comes from the field, not from the execute() arguments, which are ignored.
            URL url = createUrl(getLearningKitsURL);
            String jsonResponse = "";
            try {
                // makeHttpRequest turns connection and read failures into "". That empty text
                // makes the JSONObject constructor throw, which the catch below logs, leaving the
                // kit list and header fields unchanged.
                jsonResponse = makeHttpRequest(url);
            } catch (IOException e) {

            }

            try {
                JSONObject baseJsonRepsonse = new JSONObject(jsonResponse);
                Log.d("ParentHomeActivity : ",baseJsonRepsonse.toString());

                    // KitList is a JSON object keyed "1" to "n", not an array. The loop reads keys
                    // 1 through its length, so a length of 3 reads "1", "2" and "3". A missing key
                    // or field throws JSONException, which exits the loop but keeps kits already
                    // added.
                    for (int i =1; i<=baseJsonRepsonse.getJSONObject("data").getJSONObject("1").getJSONObject("KitList").length(); i++) {
                        String kitId = baseJsonRepsonse.getJSONObject("data").getJSONObject("1").getJSONObject("KitList").getJSONObject(i+"").get("KitID").toString();
                        String kitName = baseJsonRepsonse.getJSONObject("data").getJSONObject("1").getJSONObject("KitList").getJSONObject(i+"").get("KitName").toString();
                        String kitImg = baseJsonRepsonse.getJSONObject("data").getJSONObject("1").getJSONObject("KitList").getJSONObject(i+"").get("KitIMG").toString();

                       TeacherLearningKitItem item = new TeacherLearningKitItem(kitName, kitId,kitImg);
                        kitItems.add(item);
                    }

                // Profile fields sit under data."0". They are read after the kit loop, so any
                // parse failure in the loop leaves these at their previous values.
                Gender = baseJsonRepsonse.getJSONObject("data").getJSONObject("0").get("Gender").toString();
                schoolDisplayName = baseJsonRepsonse.getJSONObject("data").getJSONObject("0").get("SchoolName").toString();
                contactName = baseJsonRepsonse.getJSONObject("data").getJSONObject("0").get("ContactName").toString();
                Log.d("ParentHomeActivity : ",baseJsonRepsonse.toString());
            } catch (JSONException e) {
                Log.e("ParentHomeActivity ; ", "Problem parsing the JSON results", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // If parsing failed, schoolDisplayName and contactName are still null here. Gender "0"
            // and "1" both show the boy image, "2" shows the girl image, and any other value
            // leaves the image unchanged.
            txtSchoolName.setText(schoolDisplayName);
            txtProjectName.setText(contactName);
            if (Gender.equals("0"))
                childImage.setImageResource(R.drawable.boy);
            else if(Gender.equals("1"))
                childImage.setImageResource(R.drawable.boy);
            else if (Gender.equals("2"))
                childImage.setImageResource(R.drawable.girl);

            // A new adapter is built over kitItems on each run, so the grid reflects everything
            // the task added.
            updateUI();
        }

        /**
         * Returns null when the string is not a valid URL, after logging the exception.
         */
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

        private void updateUI() {
            kitListAdapter = new TeacherKitListAdapter(kitItems, getApplicationContext());
            kitList.setAdapter(kitListAdapter);
        }

        /**
         * Sends a GET with a form content-type header and an API key header, with a 15-second
         * connect timeout and a 10-second read timeout. Any IOException while connecting or
         * reading returns "". The finally block disconnects and closes the stream, and an
         * IOException from close() propagates to the caller.
         */
        private String makeHttpRequest(URL url) throws IOException {
            String jsonResponse = "";
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.addRequestProperty("x-api-key", "12345");
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                jsonResponse = readFromStream(inputStream);
            } catch (IOException e) {
                return "";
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
         * Joins the lines without their line terminators. A null stream yields "".
         */
        private String readFromStream(InputStream inputStream) throws IOException {
            StringBuilder output = new StringBuilder();
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
                BufferedReader reader = new BufferedReader(inputStreamReader);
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
