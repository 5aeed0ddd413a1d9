/*
 * Downloads a PDF from the URL passed in the intent, shows it with page and zoom controls, and on
 * back opens the screen selected by the "SourceFrom" code. onCreate reads the intent extras and
 * the stored user ids and hides the go-to-page and previous-page controls for codes "2" and "3".
 * It then starts DownloadPdf, which fetches the file off the main thread and passes the stream to
 * the PDFView. After loading, the viewer reports page moves to onPageChanged, which keeps the page
 * box and page total in step. The button handlers all act on that one viewer and share zoomValue,
 * which moves in whole steps from 1.0.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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

public class TeacherPDFSRReadActivity extends AppCompatActivity implements OnPageChangeListener {

    private String kitInforURL = APIStrings.GET_TEACHER_STORIES_LIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;
    private JSONObject data;
    private int position = 0;

    private ProgressDialog progressDialog;
    private String kidId, userID, isTeacher, contactName, kitId, kitID, childID, schoolDisplayName, parentID;

    private ArrayList<TeacherStoriesItem> item = new ArrayList<>();
    /**
     * Current zoom level, shared by zoomIn, zoomOut and goToPage. It starts at 1.0 and changes
     * only by adding or subtracting 1.
     */
    public float zoomValue = 1.0f;
    String PDFUrl, PDFTitle,sourceFrom;
    public PDFView pdfView;
    ImageButton back;
    EditText textGoTo;
    TextView textNoOfPage, textToolBarTitle;
    Intent playVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed and the window made full screen. The window feature has to be
        // requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays on while this activity is in front, so reading does not time out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pdf_book_stories_rhymes);
        progressDialog = new ProgressDialog(getApplicationContext());

        Intent getPrevious = getIntent();
        kitId = getPrevious.getStringExtra("kitID");
        PDFUrl = getPrevious.getStringExtra("PDFUrl");
        PDFTitle = getPrevious.getStringExtra("PDFTitle");
        // SourceFrom must be present: it is compared with equals here and again in onBackPressed.
        sourceFrom=getPrevious.getStringExtra("SourceFrom");

        Log.e("sourceFrom",sourceFrom);

        SharedPreferences getUserId = getApplicationContext().getSharedPreferences("userIDPreference", MODE_PRIVATE);
        userID = getUserId.getString("userID", null);
        isTeacher = getUserId.getString("isTeacher", null);
        kidId = getUserId.getString("kidId", null);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        textGoTo = (EditText)findViewById(R.id.editGoToPage);
        textNoOfPage = (TextView)findViewById(R.id.lblTotalPage);
        textToolBarTitle = (TextView)findViewById(R.id.toolbar_title);
        pdfView = (PDFView) findViewById(R.id.pdfView);

        textToolBarTitle.setText(PDFTitle);
        // Codes "2" and "3" show only forward and zoom controls, so the page box, total, GO TO
        // label and previous button are hidden.
        if(sourceFrom.equals("2") || sourceFrom.equals("3")){
            textGoTo.setVisibility(View.GONE);
            textNoOfPage.setVisibility(View.GONE);

            TextView lblGoTo = (TextView)findViewById(R.id.lblGOTO);
            lblGoTo.setVisibility(View.GONE);

            Button btnPrevPage = (Button)findViewById(R.id.prevBtn);
            btnPrevPage.setVisibility(View.GONE);
        }

        // The viewer stays empty until the background download finishes and onPostExecute loads
        // the stream.
        new DownloadPdf().execute(PDFUrl);

    }

    @Override
    public void onPageChanged(int page, int pageCount)  {
        // The page index is 0-based, so index 0 displays as 1.
        int displayPage = page + 1;
        textGoTo.setText(displayPage+"");
        textNoOfPage.setText("/"+pageCount);
    }

    /**
     * Takes a View so it can serve as a click handler. It converts the 1-based number the user
     * typed to a 0-based index, so "3" jumps to index 2.
     */
    public void goToPage(View view)
    {
        String pg = textGoTo.getText().toString().trim();

        // Only digits pass, so empty, non-numeric or negative text jumps nowhere.
        if(pg.matches("^[0-9]+$"))
        {
            Integer pageNumber =  Integer.parseInt(pg);
            pdfView.jumpTo(pageNumber - 1,false);
            // A second jump, to the page the viewer now reports as current, settles the view on
            // the page it actually reached.
            pdfView.jumpTo(pdfView.getCurrentPage() , false);
            pdfView.loadPages();

            // Zoom in and back out to force the pages to re-render
            zoomValue = zoomValue + 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();

            zoomValue = zoomValue - 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
        }
    }

    /**
     * Moves one page forward with animation. There is no bounds check here; what happens past the
     * last page is left to the viewer.
     */
    public void nextPage(View view) { pdfView.jumpTo(pdfView.getCurrentPage() + 1 ,true); pdfView.loadPages(); }

    public void prevPage(View view) {
        pdfView.jumpTo(pdfView.getCurrentPage() - 1 ,true);
        pdfView.loadPages();
    }

    /**
     * Each press adds 1 with no upper limit, so the zoom goes 1.0, 2.0, 3.0 and so on.
     */
    public void zoomIn(View view) { zoomValue = zoomValue + 1; pdfView.zoomTo(zoomValue); pdfView.loadPages(); }

    public void zoomOut(View view) {
        // Stops at 1.0. From 3.0, two presses reach 1.0 and any further presses do nothing. The
        // exact comparison holds because zoomValue only moves in whole steps.
        if(zoomValue != 1.0)
        {
            zoomValue = zoomValue - 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
        }
    }

    /**
     * Chooses where to return: "1" stories, "2" rhymes, "4" child stories, "5" child rhymes, and
     * "3" or any other code the focus screen. Every target gets kitID. Codes "4" and "5" also pass
     * on the child details received in the incoming intent.
     */
    @Override
    public void onBackPressed() {
        if(sourceFrom.equals("2")){
            playVideo = new Intent(this,TeacherRhymesActivity.class);
            playVideo.putExtra("kitID",kitId);
        } else if(sourceFrom.equals("1")){
            playVideo = new Intent(this,TeacherStoriesActivity.class);
            playVideo.putExtra("kitID",kitId);
        } else if(sourceFrom.equals("3")){
            playVideo = new Intent(this,TeacherPDFFocusActivity.class);
            playVideo.putExtra("kitID",kitId);
        } else if(sourceFrom.equals("4")){
            playVideo = new Intent(this,ChildStoriesActivity.class);
            playVideo.putExtra("kitID",kitId);
            Intent getPrevious = getIntent();
            Log.e("resStoriesBack",getPrevious.getStringExtra("gender")+"--"+getPrevious.getStringExtra("kidName")+"--"+getPrevious.getStringExtra("schoolName")+"--"+getPrevious.getStringExtra("childID"));

            playVideo.putExtra("gender",getPrevious.getStringExtra("gender"));
            playVideo.putExtra("kidName",getPrevious.getStringExtra("kidName"));
            playVideo.putExtra("schoolName",getPrevious.getStringExtra("schoolName"));
            playVideo.putExtra("childID",getPrevious.getStringExtra("childID"));
            playVideo.putExtra("parentID",getPrevious.getStringExtra("parentID"));

        } else if(sourceFrom.equals("5")){
            playVideo = new Intent(this,ChildRhymesActivity.class);
            playVideo.putExtra("kitID",kitId);
            Intent getPrevious = getIntent();
            Log.e("resRhymesBack",getPrevious.getStringExtra("gender")+"--"+getPrevious.getStringExtra("kidName")+"--"+getPrevious.getStringExtra("schoolName")+"--"+getPrevious.getStringExtra("childID"));

            playVideo.putExtra("gender",getPrevious.getStringExtra("gender"));
            playVideo.putExtra("kidName",getPrevious.getStringExtra("kidName"));
            playVideo.putExtra("schoolName",getPrevious.getStringExtra("schoolName"));
            playVideo.putExtra("childID",getPrevious.getStringExtra("childID"));
            playVideo.putExtra("parentID",getPrevious.getStringExtra("parentID"));

        } else {
            playVideo = new Intent(this,TeacherPDFFocusActivity.class);
            playVideo.putExtra("kitID",kitId);
        }
        startActivity(playVideo);
        // Finishing after the new start keeps this reader from remaining under the screen it
        // returns to.
        finish();
    }

    /**
     * Takes a single URL and returns either an open stream over the response body or null.
     */
    private class DownloadPdf extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Any code other than 200 leaves the stream null. Exceptions also return null, and
                // onPostExecute toasts that null instead of loading it.
                if (urlConnection.getResponseCode() == 200) {
                    // On 200 the body is wrapped in a buffer and handed to the viewer without
                    // being read here.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            if (inputStream == null) {
                Toast.makeText(getApplicationContext(), "Something went wrong..", Toast.LENGTH_SHORT).show();
                return;
            }
            // Vertical swiping, double-tap zoom, start at the first page, 10 units between pages,
            // and page changes reported to this activity.
            pdfView.fromStream(inputStream)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onPageChange(TeacherPDFSRReadActivity.this)
                    .spacing(10)
                    .load();
        }

    }
}
