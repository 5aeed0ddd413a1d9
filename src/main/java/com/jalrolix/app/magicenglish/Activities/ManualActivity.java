/*
 * Downloads a PDF from the "PDFUrl" extra and shows it in a PDFView, with controls for paging and
 * zooming. onCreate reads the extras, wires the views and starts DownloadPdf. When the download
 * finishes, the stream is loaded with this activity as the page-change listener, which keeps the
 * page field and the total count current. The public handlers take a View so they can serve as
 * click handlers. They move pages and step the zoom through zoomValue. Back uses the numeric
 * "fromId" code to pick the screen to return to and always passes kitID along.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.jalrolix.app.magicenglish.Items.TeacherStoriesItem;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class ManualActivity extends AppCompatActivity implements
        OnPageChangeListener {
    ImageButton back;
    private String userID, contactName, schoolDisplayName, childID, parentID, isTeacher, kitId, kitID;
    private String kitInforURL = APIStrings.GET_TEACHER_STORIES_LIST;
    private ListView listView;
    private JSONObject data;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private int position = 0;
    private String kidId;
    private ProgressDialog progressDialog;
    String fromId;

    public PDFView pdfView;
    EditText textGoTo;
    TextView textNoOfPage;
    /**
     * Starting at 1, zoomIn adds 1 and zoomOut subtracts 1 only when the value is not already 1.
     * This gives the steps 1, 2, 3 and so on, with a floor of 1.
     */
    public float zoomValue = 1;// the initial value of the zoom function
    private ArrayList<TeacherStoriesItem> item = new ArrayList<>();
    String PDFUrl;
    Intent playVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        progressDialog = new ProgressDialog(getApplicationContext());
        Intent intent = getIntent();
        // kitID is passed back unchanged by onBackPressed, and fromId picks the screen it returns
        // to.
        kitId = intent.getStringExtra("kitID");
        PDFUrl = intent.getStringExtra("PDFUrl");
        fromId = intent.getStringExtra("fromId");

        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = prefs.getString("userID", null);
        isTeacher = prefs.getString("isTeacher", null);
        kidId = prefs.getString("kidId", null);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        textGoTo = (EditText) findViewById(R.id.editGoToPage);

        textNoOfPage = (TextView) findViewById(R.id.lblTotalPage);

        pdfView = (PDFView) findViewById(R.id.pdfView);

        // The download runs in an AsyncTask because Android throws NetworkOnMainThreadException
        // for network access on the main thread.
        DownloadPdf downloadPdf = new DownloadPdf();
        downloadPdf.execute(PDFUrl);
    }

    /**
     * Yields an open stream on HTTP 200 and null otherwise. The stream is handed to PDFView, which
     * reads it; a null is toasted instead.
     */
    private class DownloadPdf extends
            AsyncTask<String, Void, InputStream> {

        /**
         * Only the first URL argument is used. A malformed URL or an I/O failure is logged and
         * leaves inputStream null, so onPostExecute shows the failure toast.
         */
        @Override
        protected InputStream doInBackground(String... pdfUrl) {
            URL url;
            HttpURLConnection connection;
            BufferedInputStream inputStream = null;
            try {
                url = new URL(pdfUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request. Any code other than 200, for example 404,
                // closes the connection and returns null.
                if (connection.getResponseCode() == 200)
                    inputStream = new BufferedInputStream(
                            connection.getInputStream());
                else
                    connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            if (inputStream == null) {
                Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                return;
            }
            // This runs on the main thread, as AsyncTask's onPostExecute always does. It opens at
            // page index 0, and setting this activity as the listener makes onPageChanged fill the
            // page fields as soon as pages show.
            pdfView.fromStream(inputStream)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onPageChange(ManualActivity.this).spacing(10) // in dp
                    .load();

        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The page index is 0-based: on index 0 of 12 the fields read "1" and "/12".
        textGoTo.setText("" + (page + 1));
        textNoOfPage.setText("/" + pageCount);
    }

    /**
     * Only text that is all digits after trimming is accepted, so "", "-1" and "3a" are ignored.
     * "3" jumps to index 2. The view then jumps to its current page and zooms one step in and back
     * out, reloading pages after each step, which leaves zoomValue unchanged.
     */
    public void goToPage(View v) {
        String pageText = textGoTo.getText().toString().trim();

        if (pageText.matches("^[0-9]+$")) {
            Integer pageNumber = Integer.parseInt(pageText);
            pdfView.jumpTo(pageNumber - 1, false);
            pdfView.jumpTo(pdfView.getCurrentPage(), false);
            pdfView.loadPages();
            zoomValue += 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
            zoomValue -= 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
        }
    }

    public void nextPage(View v) {
        // Moves from the current index to the next one with animation, then reloads the visible
        // pages.
        pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
        pdfView.loadPages();
    }

    public void prevPage(View v) {
        pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
        pdfView.loadPages();
    }

    public void zoomIn(View v) {
        zoomValue += 1;
        pdfView.zoomTo(zoomValue);
        pdfView.loadPages();
    }

    public void zoomOut(View v) {
        // Does nothing at zoom 1. For example, at zoom 3 two calls reach 1 and a third does
        // nothing.
        if (zoomValue != 1) {
            zoomValue -= 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
        }
    }

    @Override
    public void onBackPressed() {
        // Codes "2" to "6" each pick a screen, and any other code falls back to ModuleActivity.
        // ModuleActivity sends "2" when it opens this screen.
        if (fromId.equals("2")) {
            playVideo = new Intent(ManualActivity.this, ModuleActivity.class);
        } else if (fromId.equals("3")) {
            playVideo = new Intent(ManualActivity.this, TeacherStoriesActivity.class);
        } else if (fromId.equals("4")) {
            playVideo = new Intent(ManualActivity.this, TeacherRhymesActivity.class);
        } else if (fromId.equals("5")) {
            // The child screens for codes "5" and "6" get gender, kidName, schoolName, childID and
            // parentID from the launching intent, so they can rebuild the child's view.
            playVideo = new Intent(ManualActivity.this, ChildStoriesActivity.class);
            Intent i = getIntent();
            Log.e("resStoriesBack", i.getStringExtra("gender") + "--" + i.getStringExtra("kidName") + "--" + i.getStringExtra("schoolName") + "--" + i.getStringExtra("childID"));

            playVideo.putExtra("gender", i.getStringExtra("gender"));
            playVideo.putExtra("kidName", i.getStringExtra("kidName"));
            playVideo.putExtra("schoolName", i.getStringExtra("schoolName"));
            playVideo.putExtra("childID", i.getStringExtra("childID"));
            playVideo.putExtra("parentID", i.getStringExtra("parentID"));
        } else if (fromId.equals("6")) {
            playVideo = new Intent(ManualActivity.this, ChildRhymesActivity.class);
            Intent i = getIntent();
            Log.e("resStoriesBack", i.getStringExtra("gender") + "--" + i.getStringExtra("kidName") + "--" + i.getStringExtra("schoolName") + "--" + i.getStringExtra("childID"));

            playVideo.putExtra("gender", i.getStringExtra("gender"));
            playVideo.putExtra("kidName", i.getStringExtra("kidName"));
            playVideo.putExtra("schoolName", i.getStringExtra("schoolName"));
            playVideo.putExtra("childID", i.getStringExtra("childID"));
            playVideo.putExtra("parentID", i.getStringExtra("parentID"));
        } else {
            playVideo = new Intent(ManualActivity.this, ModuleActivity.class);
        }

        // kitID is added for every target so the screen it returns to shows the same kit.
        playVideo.putExtra("kitID", kitId);
        startActivity(playVideo);
        finish();
    }
}
