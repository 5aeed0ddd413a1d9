/*
 * Opens the teacher focus, PDF reading and session lists of kit 31 directly by intent, then
 * follows their rows into players or the PDF reader and checks where back leads. Each row is read
 * through TeacherStoriesActivityTest.row, which waits until the list holds the expected count.
 * Each next screen is built from the last started intent by Host.next. The reading tests also
 * drive the reader's page field and cover its failures: no list reply, a page field without a
 * number, and a PDF that cannot be fetched.
 */
package com.jalrolix.app.magicenglish.Activities;

import static com.jalrolix.app.magicenglish.Activities.Flow.follow;
import static com.jalrolix.app.magicenglish.Activities.TeacherFlow.*;
import static com.jalrolix.app.magicenglish.Activities.TeacherStoriesActivityTest.row;
import static com.jalrolix.app.magicenglish.Activities.TeacherStoriesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing in the app opens, started from their manifest entries with a kit. */
@RunWith(RobolectricTestRunner.class)
public class TeacherFocusActivityTest {

    @Before
    public void setUp() throws Exception {
        server();
        home(); // the stored login these screens read
    }

    /**
     * Puts kit ID "31" on the intent, the extra these screens read. Host.start builds and shows
     * the screen at once, so no earlier screen runs.
     */
    private static Activity open(Class<?> screen) throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("kitID", "31"));
    }

    @Test
    public void focusListPlaysItsVideosAndBackLeadsToTheModule() throws Exception {
        Activity focus = open(TeacherFocusActivity.class);
        // Waits for exactly two rows and takes the second, index 1.
        View row = row(focus, R.id.focusListView, 2, 1);
        assertEquals("Letter B", text(row, R.id.storyName));
        row.findViewById(R.id.btnListen).performClick();
        // Builds the player from the intent the button started, so the video ID checked is the one
        // from the row just clicked.
        Activity player = Host.next(focus);
        assertEquals("3112", player.getIntent().getStringExtra("videoID"));
        player.onBackPressed();
        // Back from the player returns to the focus list.
        assertTrue(follow(player) instanceof TeacherFocusActivity);
        focus.onBackPressed();
        // Back from the list itself opens the module screen, again for kit 31, rather than just
        // finishing.
        assertOpened(focus, ModuleActivity.class, "31");
    }

    @Test
    public void pdfReadingListOpensItsReaderAndBackStaysPut() throws Exception {
        Activity reading = open(TeacherPDFReadingActivity.class);
        View row = row(reading, R.id.readingListView, 2, 1);
        assertEquals("At the Park", text(row, R.id.storyName));
        assertEquals("Read", text(row, R.id.btnTA));
        row.findViewById(R.id.btnTA).performClick();
        Activity reader = Host.next(reading);
        assertTrue(reader instanceof FocusManualActivity);
        // The reader gets the server base joined to the row's PDF path.
        assertEquals(APIStrings.SERVER + "/media/pdf/reading.pdf", reader.getIntent().getStringExtra("PDFUrl"));
        assertEquals("At the Park", ((TextView) reader.findViewById(R.id.toolbar_title)).getText().toString());
        TextView pages = reader.findViewById(R.id.lblTotalPage);
        // The page total is filled in only after the PDF loads, so the test waits until the label
        // reads a slash and a count of at least two. With one page, PDFView.jumpTo would clamp
        // page 2 back to index 0.
        assertTrue(Host.await(() -> pages.getText().toString().matches("/[2-9][0-9]*")));
        Flow.type(reader, R.id.editGoToPage, "2");
        ChildStoriesActivityTest.press(reader, "Go");
        // PDFView counts pages from zero, so typing 2 lands on index 1.
        assertEquals(1, ((PDFView) reader.findViewById(R.id.pdfView)).getCurrentPage());
        assertEquals("2", ((TextView) reader.findViewById(R.id.editGoToPage)).getText().toString());
        reader.onBackPressed();
        // Back from the reader opens the PDF focus screen, not the reading list it came from.
        assertOpened(reader, TeacherPDFFocusActivity.class, "31");

        reading.onBackPressed();
        // Back on the reading list starts nothing and does not finish it, so the user stays there.
        assertNull(nextStarted(reading));
        assertFalse(reading.isFinishing());
    }

    /** The reading list with no reply, its reader with a page field that holds no number, and a PDF that does not download. */
    @Test
    public void pdfReadingListAndReaderOutliveFailures() throws Exception {
        Flow.unreachable(APIStrings.GET_TEACHER_PDF_READING_LIST);
        Activity reading = open(TeacherPDFReadingActivity.class);
        Flow.replied();
        // With the list request unreachable the list never gets an adapter, yet the screen stays
        // up.
        assertNull(((ListView) reading.findViewById(R.id.readingListView)).getAdapter());

        String pdf = APIStrings.SERVER + "/media/pdf/reading.pdf";
        // The reader gets its PDF URL directly, so the same intent can be started again once the
        // PDF is made unreachable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusManualActivity.class).putExtra("kitID", "31").putExtra("PDFUrl", pdf);
        Activity reader = Host.start(intent);
        TextView pages = reader.findViewById(R.id.lblTotalPage);
        assertTrue(Host.await(() -> pages.getText().toString().matches("/[2-9][0-9]*")));
        // A blank field and a word both leave the viewer on its first page, index 0.
        for (String typed : new String[]{"", "two"}) {
            Flow.type(reader, R.id.editGoToPage, typed);
            ChildStoriesActivityTest.press(reader, "Go");
            assertEquals(0, ((PDFView) reader.findViewById(R.id.pdfView)).getCurrentPage());
        }

        Flow.unreachable(pdf);
        // The same intent now cannot fetch the PDF, and the failure is reported with a toast.
        Host.start(intent);
        assertTrue(toast("Something went wrong.."));
    }

    @Test
    public void sessionListPlaysTheKitsVideosAndBackLeadsToTheModule() throws Exception {
        Activity session = open(TeacherSessionActivity.class);
        // The first of the session list's two rows.
        View row = row(session, R.id.actionListView, 2, 0);
        assertEquals("Jump and Clap", text(row, R.id.storyName));
        row.findViewById(R.id.btnTA).performClick();
        assertEquals("3101", Host.next(session).getIntent().getStringExtra("videoID"));
        // Here the toolbar's back button, not system back, is what leads to the module.
        session.findViewById(R.id.back).performClick();
        assertOpened(session, ModuleActivity.class, "31");
    }

    @Test
    public void focusListToastsAReplyThatDoesNotParse() throws Exception {
        // Shares the check with the stories and rhymes screens: a 200 reply that does not parse is
        // toasted and the progress dialog closes.
        TeacherStoriesActivityTest.badReplyIsToasted(TeacherFocusActivity.class, APIStrings.GET_TEACHER_FOCUS_LIST);
    }
}
