/*
 * Drives the learner's stories and rhymes screens end to end under Robolectric, against a local
 * backend server that each test starts if needed and then resets. stories(learner) logs in through
 * ParentHomeActivityTest.kitsOf and taps the first kit. The tests then wait for list rows, read
 * each row's button visibilities as a V/G string and click buttons, checking the started intent's
 * target class and extras through Flow.started. The failure test scripts the server's replies for
 * the list URLs with Flow.unreachable and Flow.answers, then waits for a toast and for settled().
 * The video tests follow the player back to the list, and the PDF test presses the reader's
 * buttons by their visible labels.
 */
package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import net.gotev.uploadservice.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChildStoriesActivityTest {

    /**
     * Base address that the expected PDFUrl extras are built on, so "activity.pdf" is expected as
     * SERVER + "/media/pdf/activity.pdf".
     */
    static final String PDF = APIStrings.SERVER + "/media/pdf/";

    @Before
    public void server() {
        // The server must be running before reset acts on it.
        BackendServer.ensureStarted();
        // Clears replies scripted by an earlier test, since Flow.unreachable and Flow.answers hold
        // until the next reset.
        BackendServer.reset();
    }

    /** The kit's stories and rhymes with the buttons their data allows, each opening its screen; the tabs switch. */
    @Test
    public void storiesAndRhymesOpenTheirScreens() throws Exception {
        // Every screen opened from this kit is expected to carry childID "2" and kitID "12", as
        // assertOpens checks.
        Activity stories = stories(1);
        AdapterView<?> list = stories.findViewById(R.id.storiesListView);
        // The adapter fills only after the list request answers, so this polls until two rows
        // exist.
        Flow.rows(list, 2);
        // This kit shows the stories/rhymes tab bar; kit10HidesTheTabs checks the opposite for
        // learner 0's kit.
        assertEquals(View.VISIBLE, stories.findViewById(R.id.bottomButton).getVisibility());
        // Goldilocks: video, read-along, activity PDF; Gingerbread Man: video, mime, reader PDF.
        View gold = row(list, 0, "Goldilocks and the Three Bears");
        // shown returns one letter per id in the order given, so "VVGVG" means Listen, Read-along
        // and Activity are visible while Mime and Read are gone.
        assertEquals("VVGVG", shown(gold, R.id.btnListen, R.id.btnReadAlong, R.id.btnMime, R.id.btnActivity, R.id.btnStoryRead));
        View ginger = row(list, 1, "The Gingerbread Man");
        assertEquals("VGVGV", shown(ginger, R.id.btnListen, R.id.btnReadAlong, R.id.btnMime, R.id.btnActivity, R.id.btnStoryRead));
        // assertOpens takes the started intent off the queue, so several buttons can be checked
        // one after another from the same screen.
        assertOpens(stories, gold, R.id.btnListen, ExpoVideoPlayer.class, "videoID", "1201");
        assertOpens(stories, gold, R.id.btnReadAlong, ExpoVideoPlayer.class, "videoID", "1202");
        assertOpens(stories, ginger, R.id.btnMime, ExpoVideoPlayer.class, "videoID", "1213");
        assertOpens(stories, gold, R.id.btnActivity, TeacherPDFSRReadActivity.class, "PDFUrl", PDF + "activity.pdf");
        assertOpens(stories, ginger, R.id.btnStoryRead, TeacherPDFSRReadActivity.class, "PDFUrl", PDF + "reader.pdf");

        Flow.click(stories, R.id.rhymes);
        // The tabs are separate activities, so switching tabs starts a new screen that has to be
        // followed.
        Activity rhymes = Flow.follow(stories);
        AdapterView<?> rList = rhymes.findViewById(R.id.rhymesListView);
        Flow.rows(rList, 2);
        View twinkle = row(rList, 0, "Twinkle Twinkle Little Star");
        assertEquals("VVVVG", shown(twinkle, R.id.btnSingAlong, R.id.btnListen, R.id.btnTeachingAid, R.id.btnActivity, R.id.btnRhymesRead));
        View baa = row(rList, 1, "Baa Baa Black Sheep");
        assertEquals("VGVGV", shown(baa, R.id.btnSingAlong, R.id.btnListen, R.id.btnTeachingAid, R.id.btnActivity, R.id.btnRhymesRead));
        assertOpens(rhymes, twinkle, R.id.btnSingAlong, ExpoVideoPlayer.class, "videoID", "1221");
        assertOpens(rhymes, twinkle, R.id.btnListen, ExpoVideoPlayer.class, "videoID", "1222");
        assertOpens(rhymes, twinkle, R.id.btnTeachingAid, ExpoVideoPlayer.class, "videoID", "1223");
        // The rhymes Activity button opens ManualActivity, whereas the stories Activity button
        // opens TeacherPDFSRReadActivity.
        assertOpens(rhymes, twinkle, R.id.btnActivity, ManualActivity.class, "PDFUrl", PDF + "activity.pdf");
        assertOpens(rhymes, baa, R.id.btnRhymesRead, TeacherPDFSRReadActivity.class, "PDFUrl", PDF + "reader.pdf");
        Flow.click(rhymes, R.id.stories);
        assertTrue(Flow.follow(rhymes) instanceof ChildStoriesActivity);
    }

    @Test
    public void kit10HidesTheTabs() throws Exception {
        // Learner 0's first kit, whose list must reach at least three rows before the tab bar is
        // checked.
        Activity stories = stories(0);
        Flow.rows(stories.findViewById(R.id.storiesListView), 3);
        assertEquals(View.GONE, stories.findViewById(R.id.bottomButton).getVisibility());
    }

    /**
     * A list that gets no reply, or a reply that fails to parse, is asked for again a few times, then the dialog
     * closes with a toast; rows of a reply that failed partway are not shown twice.
     */
    @Test
    public void failingListRequestsEndWithoutDuplicates() throws Exception {
        // With no reply to the stories list, the screen has to give up after its retries and
        // toast.
        Flow.unreachable(APIStrings.GET_CHILD_STORIES_LIST);
        stories(1);
        Flow.toast("Something went wrong..");
        settled();

        // Drops the unreachable rule, so only the one scripted reply below differs from the
        // server's normal data.
        BackendServer.reset();
        // Only the first request gets this body, whose second kit entry is an empty object; later
        // requests get the normal list. The exact count of 2 below shows that rows parsed before
        // the failure were not added again on top of the retried reply.
        Flow.answers(APIStrings.GET_CHILD_STORIES_LIST, 200,
                "{\"data\":{\"1\":{\"KitDetails\":{\"1\":{\"ProductImg\":\"\",\"VideoID\":\"1201\",\"TopicName\":\"Goldilocks\",\"NoOfView\":\"\","
                + "\"LastSeen\":\"\",\"VideoURL\":\"\",\"CPVideoID\":\"\",\"CPVideoURL\":\"\",\"MVideoID\":\"\",\"MVideoURL\":\"\",\"SIPDFID\":\"\","
                + "\"SIPDFURL\":\"\",\"RPDFID\":\"\",\"RPDFURL\":\"\"},\"2\":{}}}}}", 1);
        Activity again = stories(1);
        AdapterView<?> list = again.findViewById(R.id.storiesListView);
        Flow.rows(list, 2);
        assertEquals(2, list.getAdapter().getCount());

        // Two rounds for the rhymes list: one with a body that parses but has no data, then one
        // with no reply at all.
        for (String reply : new String[]{"{\"status\":1}", null}) {
            // Clears the previous round's toast, so Flow.toast cannot match a stale one.
            ShadowToast.reset();
            if (reply == null) Flow.unreachable(APIStrings.GET_CHILD_RHYMES_LIST);
            else Flow.answers(APIStrings.GET_CHILD_RHYMES_LIST, 200, reply);
            // Each round starts a fresh rhymes screen from the same stories screen; that screen is
            // checked only through its toast and dialog.
            Flow.click(again, R.id.rhymes);
            Flow.follow(again);
            Flow.toast("Something went wrong..");
            settled();
        }
    }

    /** No request of the screen is pending or running, and its dialog is closed. */
    static void settled() throws InterruptedException {
        // Waits until no service is pending and UploadService has no tasks, then idles the main
        // looper so the posted replies run before the dialog check.
        Flow.replied();
        // The latest dialog is the screen's progress dialog, which must be dismissed once every
        // request has ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A video's viewing stats reach the server, once per viewing; back returns to the list with the learner. */
    @Test
    public void videoViewIsRecordedAndBackReturns() throws Exception {
        ExpoVideoPlayer player = playGoldilocks();
        // LogId is set only after the first stats reply arrives, so back is pressed below only
        // once that reply has come.
        assertTrue(Flow.await(() -> player.LogId != null));
        player.onBackPressed();
        // Back starts the list again rather than just finishing, so the list screen has to be
        // followed.
        Activity back = Flow.follow(player);
        assertTrue(back instanceof ChildStoriesActivity);
        // The player has to carry the learner's extras back, or the list would reopen for no
        // learner.
        assertEquals("2", back.getIntent().getStringExtra("childID"));
        assertEquals("1", back.getIntent().getStringExtra("parentID"));
        assertEquals("Meera", back.getIntent().getStringExtra("kidName"));
        AdapterView<?> again = back.findViewById(R.id.storiesListView);
        Flow.rows(again, 2);
        View gold = row(again, 0, "Goldilocks and the Three Bears");
        // One viewing recorded gives a count of 1.
        assertEquals("Views: 1", ((TextView) gold.findViewById(R.id.views)).getText().toString());
    }

    /** Back before the first stats reply opens the list once, and the viewing is recorded once. */
    @Test
    public void backBeforeTheFirstStatsReplyOpensTheListOnce() throws Exception {
        ExpoVideoPlayer player = playGoldilocks();
        // Pressed before the first stats reply, unlike videoViewIsRecordedAndBackReturns.
        player.onBackPressed();
        Activity back = Flow.follow(player);
        // Waits for the late stats upload to end, so any list it might start would already be
        // queued.
        assertTrue(Flow.await(() -> UploadService.getTaskList().isEmpty()));
        // A null here means the late reply did not start a second list.
        assertEquals(null, shadowOf(player).peekNextStartedActivity());
        AdapterView<?> again = back.findViewById(R.id.storiesListView);
        Flow.rows(again, 2);
        // Still 1, so the interrupted viewing was counted once.
        assertEquals("Views: 1", ((TextView) row(again, 0, "Goldilocks and the Three Bears").findViewById(R.id.views)).getText().toString());
    }

    /** Meera's first story, played from the list. */
    private static ExpoVideoPlayer playGoldilocks() throws Exception {
        Activity stories = stories(1);
        AdapterView<?> list = stories.findViewById(R.id.storiesListView);
        Flow.rows(list, 2);
        row(list, 0, "Goldilocks and the Three Bears").findViewById(R.id.btnListen).performClick();
        return (ExpoVideoPlayer) Flow.follow(stories);
    }

    /** The PDF reader from the stories list: pages, next/previous/go-to/zoom, back to the list. */
    @Test
    public void pdfPagesAndBack() throws Exception {
        // Each case: list id, row index, button id, and the class that back must return to;
        // stories row 1 uses the reader, rhymes row 0 uses the activity PDF.
        Object[][] cases = {{R.id.storiesListView, 1, R.id.btnStoryRead, ChildStoriesActivity.class},
                {R.id.rhymesListView, 0, R.id.btnActivity, ChildRhymesActivity.class}};
        for (Object[] c : cases) {
            Activity screen = stories(1);
            // The rhymes case first switches tabs, since the stories screen opens first.
            if ((int) c[0] == R.id.rhymesListView) {
                Flow.click(screen, R.id.rhymes);
                screen = Flow.follow(screen);
            }
            AdapterView<?> list = screen.findViewById((int) c[0]);
            Flow.rows(list, 2);
            // Clicks the button on a freshly built row view of that index.
            list.getAdapter().getView((int) c[1], null, list).findViewById((int) c[2]).performClick();
            Activity pdf = Flow.follow(screen);
            TextView pages = pdf.findViewById(R.id.lblTotalPage);
            TextView page = pdf.findViewById(R.id.editGoToPage);
            // The PDF loads asynchronously; the "/N" label with N of at least 2 guarantees that
            // Next has a page to go to.
            assertTrue(Flow.await(() -> pages.getText().toString().matches("/[2-9][0-9]*")));
            assertEquals("1", page.getText().toString());
            PDFView view = pdf.findViewById(R.id.pdfView);
            press(pdf, "Next");
            // The viewer counts pages from 0 while the page field counts from 1, so index 1 shows
            // "2".
            assertEquals(1, view.getCurrentPage());
            assertEquals("2", page.getText().toString());
            press(pdf, "Prev");
            assertEquals(0, view.getCurrentPage());
            // Typing "2" and pressing Go goes to index 1.
            Flow.type(pdf, R.id.editGoToPage, "2");
            press(pdf, "Go");
            assertEquals(1, view.getCurrentPage());
            // An empty field and a non-numeric one each leave the page at index 1.
            for (String typed : new String[]{"", "two"}) {
                Flow.type(pdf, R.id.editGoToPage, typed);
                press(pdf, "Go");
                assertEquals(1, view.getCurrentPage());
            }
            press(pdf, "Zoom +");
            // One step in from zoom 1 gives exactly 2, and one step out returns to 1, so the
            // tolerance is 0.
            assertEquals(2f, view.getZoom(), 0f);
            press(pdf, "Zoom -");
            assertEquals(1f, view.getZoom(), 0f);
            pdf.onBackPressed();
            Activity back = Flow.follow(pdf);
            // Class names are compared, so the test checks the exact screen and not a subclass.
            assertEquals(((Class<?>) c[3]).getName(), back.getClass().getName());
            assertEquals("2", back.getIntent().getStringExtra("childID"));
            assertEquals("12", back.getIntent().getStringExtra("kitID"));
        }
    }

    /** Clicks the button that shows this label. */
    static void press(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the label, ignoring case, so only
        // exact matches are clicked; every exact match is clicked.
        for (View v : found) if (label.equals(((TextView) v).getText().toString())) v.performClick();
    }

    /** Logs in as the parent and opens the first kit of this learner. */
    static Activity stories(int learner) throws Exception {
        // Returns the kit grid for this learner after login.
        Activity kits = ParentHomeActivityTest.kitsOf(learner);
        AdapterView<?> grid = kits.findViewById(R.id.learningKitGridView);
        Flow.rows(grid, 1);
        // Tapping the first tile starts the stories screen, which is followed and returned.
        Flow.tap(grid, 0);
        return Flow.follow(kits);
    }

    static View row(AdapterView<?> list, int i, String title) {
        // Builds the row with no view to reuse and checks its trimmed title, so a list in the
        // wrong order fails here.
        View row = list.getAdapter().getView(i, null, list);
        TextView name = row.findViewById(R.id.storyName);
        assertEquals(title, name.getText().toString().trim());
        return row;
    }

    /** V or G for each button, as the row shows it. */
    static String shown(View row, int... ids) {
        StringBuilder b = new StringBuilder();
        // Any visibility other than VISIBLE, INVISIBLE included, counts as G.
        for (int id : ids) b.append(row.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : 'G');
        return b.toString();
    }

    static void assertOpens(Activity from, View row, int button, Class<?> screen, String extra, String value) throws Exception {
        // The click must start an activity; Flow.started waits for it and passes over permission
        // dialogs.
        row.findViewById(button).performClick();
        Intent i = Flow.started(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(extra));
        // Every screen opened from a row carries the learner and kit ids.
        assertEquals("2", i.getStringExtra("childID"));
        assertEquals("12", i.getStringExtra("kitID"));
    }
}
