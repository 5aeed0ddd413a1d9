/*
 * Downloads a PDF from the URL given in the launching intent and shows it in a vertically
 * scrolling PDFView, with a page counter, go-to-page, next and previous, and zoom controls.
 * onCreate reads the intent extras and stored user values, then starts DownloadPdf. DownloadPdf
 * opens the connection off the main thread and hands the stream to the viewer on the UI thread.
 * The viewer reports each page change to onPageChanged. The button handlers share the zoomValue
 * field, and back always returns to the teacher PDF focus screen for the same kit.
 */
package com.jalrolix.app.magicenglish.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class FocusManualActivity extends AppCompatActivity implements OnPageChangeListener{

    private String contactName, schoolDisplayName;

    private JSONObject data;

    private String kitInforURL = APIStrings.GET_TEACHER_STORIES_LIST;
    private String learningKitStats = APIStrings.LEARNING_KIT_STATS;

    private int position = 0;

    private ArrayList<TeacherStoriesItem> item = new ArrayList<TeacherStoriesItem>();

    public PDFView pdfView;

    ImageButton back;

    String PDFUrl, PDFTitle, kitId;

    /**
     * Zoom level shared by zoomIn, zoomOut and goToPage; it starts at 1 and only changes in whole
     * steps of one.
     */
    public float zoomValue = 1;

    TextView textToolBarTitle;

    TextView textNoOfPage;

    EditText textGoTo;

    private ProgressDialog progressDialog;

    private ListView listView;

    Intent playVideo;

    private String userID, childID, parentID, isTeacher, kidId, kitID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        progressDialog = new ProgressDialog(getApplicationContext());

        Intent data = getIntent();

        kitId = data.getStringExtra("kitID");

        PDFUrl = data.getStringExtra("PDFUrl");

        PDFTitle = data.getStringExtra("PDFTitle");

        // Reads the same userIDPreference file that the login screen fills after a successful
        // sign-in; each value is null if nothing has been stored under its key.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userID", null);
        isTeacher = sharedPreferences.getString("isTeacher", null);
        kidId = sharedPreferences.getString("kidId", null);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        textGoTo =  (EditText) findViewById(R.id.editGoToPage);

        textNoOfPage = (TextView) findViewById(R.id.lblTotalPage);

        textToolBarTitle = (TextView) findViewById(R.id.toolbar_title);

        pdfView = (PDFView)findViewById(R.id.pdfView);

        textToolBarTitle.setText(PDFTitle);

        // The viewer stays empty until the background download finishes and onPostExecute loads
        // the stream.
        new DownloadPdf().execute(PDFUrl);

    }

    private class DownloadPdf extends AsyncTask<String,Void,InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only a 200 response yields a stream. Any other code disconnects and returns
                // null, as does a malformed URL or an I/O failure, and onPostExecute turns null
                // into a toast.
                if(urlConnection.getResponseCode()==200){
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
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
            // Pages scroll vertically with a spacing of 10 between them, and the view opens on
            // index 0. Passing this activity as the page listener drives the page counter.
            pdfView.fromStream(inputStream).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0).onPageChange(FocusManualActivity.this).spacing(10).load();
        }
    }

    @Override
    public void onPageChanged(int currentPageNo, int totalPageCount) {
        // The viewer numbers pages from zero, so the shown number is one higher: on the first of
        // 12 pages the box shows 1 and the header shows /12.
        int pageNo = currentPageNo + 1;

        //current page no
        textGoTo.setText("" + pageNo);
        //total page count on the header
        textNoOfPage.setText("/" +totalPageCount);
    }

    public void goToPage(View v){
        String pageText = textGoTo.getText().toString().trim();
        // Only a string made entirely of digits passes; blank or other text is ignored. A typed 5
        // jumps to index 4, the fifth page. Digits beyond the int range make parseInt throw, and
        // this method does not catch that.
        if (pageText.matches("^[0-9]+$")) {
            Integer pageNo = Integer.parseInt(pageText);
            pdfView.jumpTo(pageNo - 1, false);
            // After the jump, the view jumps again to its current page and zooms one step in and
            // straight back out, reloading pages each time. The page is redrawn and the net zoom
            // stays at its previous value.
            pdfView.jumpTo(pdfView.getCurrentPage(), false);
            pdfView.loadPages();
            zoomValue = zoomValue + 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
            zoomValue = zoomValue - 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
        }
    }

    public void nextPage(View v){
        pdfView.jumpTo(pdfView.getCurrentPage()+1, true);
        pdfView.loadPages();
    }

    public void prevPage(View v){
        pdfView.jumpTo(pdfView.getCurrentPage()-1, true);
        pdfView.loadPages();
    }

    public void zoomIn(View v) {
            zoomValue = zoomValue + 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
    }

    public void zoomOut(View v) {
        // Zoom in has no upper bound, but zoom out stops at 1: from 3, two presses give 2 and then
        // 1, and further presses do nothing.
        if(zoomValue != 1) {
            zoomValue = zoomValue - 1;
            pdfView.zoomTo(zoomValue);
            pdfView.loadPages();
        }
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar back button and the system back key end here. This reopens the teacher
        // PDF focus screen with the same kit ID and finishes this screen.
        playVideo = new Intent(FocusManualActivity.this, TeacherPDFFocusActivity.class);
        playVideo.putExtra("kitID", kitId);
        startActivity(playVideo);
        finish();
    }

}
