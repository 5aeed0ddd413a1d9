/*
 * Checks the action, reading and PDF-focus lists that the module screen of kit 31 opens, against
 * the reset backend. listPlayAndBack runs the path all three lists share: it opens the list,
 * checks its first row, opens the player, goes back to the list, and checks that back on the list
 * reopens the module screen for kit 31. Each list passes its own video id and fromID extra to the
 * player. Other tests make the list endpoints unreachable, or reuse badReplyIsToasted, to check
 * what a screen does when it gets no reply or one that does not parse.
 */
package com.jalrolix.app.magicenglish.Activities;

import static com.jalrolix.app.magicenglish.Activities.Flow.follow;
import static com.jalrolix.app.magicenglish.Activities.TeacherFlow.*;
import static com.jalrolix.app.magicenglish.Activities.TeacherStoriesActivityTest.badReplyIsToasted;
import static com.jalrolix.app.magicenglish.Activities.TeacherStoriesActivityTest.row;
import static com.jalrolix.app.magicenglish.Activities.TeacherStoriesActivityTest.shown;
import static com.jalrolix.app.magicenglish.Activities.TeacherStoriesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Action, reading and PDF-focus lists of the module screen, and the player's way back. */
@RunWith(RobolectricTestRunner.class)
public class TeacherActionActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the backend if needed and resets it, so each test sees the same two rows in every
        // list.
        server();
    }

    /** Opens the module button's list, checks its first row, plays it and comes back from the player. */
    private static Activity listPlayAndBack(int button, int list, String first, int playButton, String video, String fromId)
            throws Exception {
        ModuleActivity module = module();
        module.findViewById(button).performClick();
        Activity screen = Host.next(module);
        View row = row(screen, list, 2, 0);
        assertEquals(first, text(row, R.id.storyName));
        // The row shows "Views: -" as its views text.
        assertEquals("Views: -", text(row, R.id.views));
        row.findViewById(playButton).performClick();
        Activity player = Host.next(screen);
        assertTrue(player instanceof ExpoVideoPlayer);
        assertEquals(video, player.getIntent().getStringExtra("videoID"));
        // The fromID differs by list ("5", "6" and "8"), and going back from the player reopens a
        // screen of the same class as the one that started it.
        assertEquals(fromId, player.getIntent().getStringExtra("fromID"));
        player.onBackPressed();
        Activity again = follow(player);
        assertEquals(screen.getClass(), again.getClass());
        // The reopened list still carries kit "31", which its own back press then passes on to the
        // module screen.
        assertEquals("31", again.getIntent().getStringExtra("kitID"));
        again.onBackPressed();
        assertOpened(again, ModuleActivity.class, "31");
        return again;
    }

    @Test
    public void actionListPlaysItsVideosAndReturns() throws Exception {
        listPlayAndBack(R.id.btnAction, R.id.actionListView, "Jump and Clap", R.id.btnTA, "3101", "5");
    }

    @Test
    public void readingListPlaysItsVideosAndReturns() throws Exception {
        listPlayAndBack(R.id.btnReading, R.id.readingListView, "Reading Together", R.id.btnTA, "3131", "6");
    }

    @Test
    public void pdfFocusListPlaysAndReadsAndReturns() throws Exception {
        Activity focus = listPlayAndBack(R.id.btnFocus, R.id.rhymesListView, "The Sound of S", R.id.btnListen, "3122", "8");
        View second = row(focus, R.id.rhymesListView, 2, 1);
        assertEquals("01", shown(second, R.id.btnListen, R.id.btnRead));
        second.findViewById(R.id.btnRead).performClick();
        Activity reader = Host.next(focus);
        // The reader gets a full URL made of APIStrings.SERVER followed by the PDF's path.
        assertEquals(APIStrings.SERVER + "/media/pdf/focus.pdf", reader.getIntent().getStringExtra("PDFUrl"));
        assertEquals("The Sound of M", ((android.widget.TextView) reader.findViewById(R.id.toolbar_title)).getText().toString());
        // The previous-page button starts out gone.
        assertEquals(View.GONE, reader.findViewById(R.id.prevBtn).getVisibility());
        android.widget.TextView pages = reader.findViewById(R.id.lblTotalPage);
        // The total shows as "/N" with N at least 1 once the PDF has loaded, so the test waits for
        // the text rather than reading it at once.
        assertTrue(Host.await(() -> pages.getText().toString().matches("/[1-9][0-9]*")));
        reader.onBackPressed();
        assertOpened(reader, TeacherPDFFocusActivity.class, "31");
    }

    /** No reply to the PDF-focus list leaves the screen up with no rows. */
    @Test
    public void pdfFocusListOutlivesNoReply() throws Exception {
        ModuleActivity module = module();
        // The endpoint is cut off before the click, so the request the screen makes when it opens
        // gets no reply.
        Flow.unreachable(APIStrings.GET_TEACHER_PDF_FOCUS_LIST);
        module.findViewById(R.id.btnFocus).performClick();
        Activity focus = Host.next(module);
        Flow.replied();
        // With no reply, the list is never given an adapter.
        assertNull(((ListView) focus.findViewById(R.id.rhymesListView)).getAdapter());
    }

    @Test
    public void actionListToastsAReplyThatDoesNotParse() throws Exception {
        home(); // the stored login the screen reads
        badReplyIsToasted(TeacherActionActivity.class, APIStrings.GET_TEACHER_ACTION_LIST);
    }

    /** The reading list with no reply at all closes its dialog; a reply that does not parse is toasted. */
    @Test
    public void readingListWithNoReplyOrABadReplyClosesItsDialog() throws Exception {
        home(); // the stored login the screen reads
        Flow.unreachable(APIStrings.GET_TEACHER_READING_LIST);
        Host.start(new Intent(RuntimeEnvironment.getApplication(), TeacherReadingActivity.class).putExtra("kitID", "31"));
        // With no reply, the screen still closes the dialog it showed while loading.
        assertTrue(Host.await(() -> !dialog().isShowing()));
        badReplyIsToasted(TeacherReadingActivity.class, APIStrings.GET_TEACHER_READING_LIST);
    }
}
