/*
 * Checks the teacher stories and rhymes lists of kit 29, reached from the home's grid, and of the
 * module kit, reached from the module screen. It also holds the row helpers that the other teacher
 * tests import. row waits for a list to hold the expected rows and builds one row's view, which
 * text and shown then read. click presses a row button and returns the started intent without
 * building its screen. badReplyIsToasted opens a list screen whose request gets an unparsable
 * reply and checks that the failure is toasted.
 */
package com.jalrolix.app.magicenglish.Activities;

import static com.jalrolix.app.magicenglish.Activities.TeacherFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Teacher stories and rhymes. */
@RunWith(RobolectricTestRunner.class)
public class TeacherStoriesActivityTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    /** Row {@code position} of the screen's list once the server's rows are in. */
    static View row(Activity a, int listId, int rows, int position) throws Exception {
        ListView list = a.findViewById(listId);
        // Waits for the exact count, so an adapter set before all rows arrive does not pass. A
        // count never reached fails after Host.await's 30 seconds.
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
        // A null convert view makes the adapter build a new row view for the position, counted
        // from 0.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Which of these buttons the row shows, as 1 (shown) or 0 (gone) each. */
    static String shown(View row, int... ids) {
        StringBuilder b = new StringBuilder();
        // Anything not VISIBLE counts as 0, INVISIBLE as well as GONE. For five buttons where only
        // the last is hidden, this gives "11110".
        for (int id : ids) b.append(row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        return b.toString();
    }

    /** Clicks the row's button and returns the screen it starts. */
    static Intent click(Activity a, View row, int id) {
        row.findViewById(id).performClick();
        // The intent is returned unbuilt, so the target screen never runs unless the caller starts
        // it.
        return nextStarted(a);
    }

    /**
     * Opens this list screen of kit 31 while its list request gets a 200 reply that does not parse: the
     * failure is toasted and the progress dialog closes (the request is not sent again and again).
     */
    static Activity badReplyIsToasted(Class<?> screen, String url) throws Exception {
        // The reply is a 200 whose body carries only a status field. It is set before the screen
        // starts, so the screen's first list request already gets it.
        Flow.answers(url, 200, "{\"status\":1}");
        // Kit 31 is fixed here, so every caller tests that kit's list.
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("kitID", "31"));
        assertTrue(toast("Something went wrong.."));
        assertFalse(dialog().isShowing());
        return a;
    }

    @Test
    public void kit29StoriesAndRhymesShowTheirRowsAndOpenTheirPlayers() throws Exception {
        Activity stories = openKit(home(), 0);
        // Opened from the home, the list shows its stories and rhymes tabs; opened from a module
        // they are gone.
        assertEquals(View.VISIBLE, stories.findViewById(R.id.bottomButton).getVisibility());
        View first = row(stories, R.id.storiesListView, 2, 0);
        assertEquals("Little Red Riding Hood", text(first, R.id.storyName));
        assertEquals("Views: 1", text(first, R.id.views));
        // The last view time is shown as day, short month, year and 24-hour time.
        assertEquals("Last Viewed: 7 Mar 2024, 09:05", text(first, R.id.lastSeen));
        int[] buttons = {R.id.btnListen, R.id.btnReadAlong, R.id.btnMime, R.id.btnActivity, R.id.btnStoryRead};
        // Listen, read along, mime and activity are shown, and story read is hidden.
        assertEquals("11110", shown(first, buttons));
        Intent play = click(stories, first, R.id.btnReadAlong);
        assertEquals(ExpoVideoPlayer.class.getName(), play.getComponent().getClassName());
        // Read along plays video 2902 from the server's clip URL with fromID 1; the rhymes list
        // below sends 2.
        assertEquals("2902", play.getStringExtra("videoID"));
        assertEquals(APIStrings.SERVER + "/media/video/clip.mp4", play.getStringExtra("videoURL"));
        assertEquals("1", play.getStringExtra("fromID"));
        // For the first row the activity button opens the PDF activity screen.
        assertEquals(TeacherPDFSRReadActivity.class.getName(), click(stories, first, R.id.btnActivity).getComponent().getClassName());

        View free = row(stories, R.id.storiesListView, 2, 1);
        // The name is shown with its trailing space.
        assertEquals("The Ugly Duckling ", text(free, R.id.storyName));
        // A row never viewed shows a dash for its date.
        assertEquals("Last Viewed: -", text(free, R.id.lastSeen));
        // This row shows listen, activity and story read only.
        assertEquals("10011", shown(free, buttons));
        assertEquals("Activities", text(free, R.id.btnActivity));
        // Here the activity button reads Activities and opens the manual screen with fromId 3, not
        // the PDF screen.
        Intent activities = click(stories, free, R.id.btnActivity);
        assertEquals(ManualActivity.class.getName(), activities.getComponent().getClassName());
        assertEquals("3", activities.getStringExtra("fromId"));
        Intent read = click(stories, free, R.id.btnStoryRead);
        // The read button carries the reader PDF's URL and SourceFrom 1; the rhymes' read button
        // below sends 2.
        assertEquals(APIStrings.SERVER + "/media/pdf/reader.pdf", read.getStringExtra("PDFUrl"));
        assertEquals("1", read.getStringExtra("SourceFrom"));
        // The reader is built from that intent to check its previous button and where back leads.
        Activity reader = Host.start(read);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.prevBtn).getVisibility());
        reader.onBackPressed();
        assertOpened(reader, TeacherStoriesActivity.class, "29");

        // The rhymes tab is a button on the stories screen.
        stories.findViewById(R.id.rhymes).performClick();
        Activity rhymes = Host.next(stories);
        assertTrue(rhymes instanceof TeacherRhymesActivity);
        int[] rhymeButtons = {R.id.btnSingAlong, R.id.btnListen, R.id.btnTeachingAid, R.id.btnActivity, R.id.btnRhymesRead};
        View humpty = row(rhymes, R.id.rhymesListView, 2, 0);
        assertEquals("Humpty Dumpty", text(humpty, R.id.storyName));
        // Sing along, listen, teaching aid and activity are shown, and read is hidden.
        assertEquals("11110", shown(humpty, rhymeButtons));
        Intent listen = click(rhymes, humpty, R.id.btnListen);
        assertEquals("2922", listen.getStringExtra("videoID"));
        assertEquals("2", listen.getStringExtra("fromID"));
        // Teaching aid plays its own video, and the activity button sends fromId 4.
        assertEquals("2923", click(rhymes, humpty, R.id.btnTeachingAid).getStringExtra("videoID"));
        assertEquals("4", click(rhymes, humpty, R.id.btnActivity).getStringExtra("fromId"));
        View jack = row(rhymes, R.id.rhymesListView, 2, 1);
        // The second rhyme shows only sing along, teaching aid and read.
        assertEquals("10101", shown(jack, rhymeButtons));
        Intent rhymeRead = click(rhymes, jack, R.id.btnRhymesRead);
        assertEquals(TeacherPDFSRReadActivity.class.getName(), rhymeRead.getComponent().getClassName());
        assertEquals("2", rhymeRead.getStringExtra("SourceFrom"));
        assertEquals("2931", click(rhymes, jack, R.id.btnSingAlong).getStringExtra("videoID"));

        rhymes.findViewById(R.id.stories).performClick();
        // The stories tab leads back to kit 29's stories, and the toolbar back button leads home.
        assertOpened(rhymes, TeacherStoriesActivity.class, "29");
        rhymes.findViewById(R.id.back).performClick();
        assertOpened(rhymes, TeacherHomeWithNavDrawer.class, null);
        // Back from the stories list also goes home.
        stories.onBackPressed();
        assertOpened(stories, TeacherHomeWithNavDrawer.class, null);
    }

    @Test
    public void storiesAndRhymesOfAModuleKitHaveNoTabsAndGoBackToTheModule() throws Exception {
        // The module here is kit 31's, as the last check confirms.
        ModuleActivity module = module();
        module.findViewById(R.id.btnStory).performClick();
        Activity stories = Host.next(module);
        // Opened from the module, the tabs are gone and the list has one row.
        assertEquals(View.GONE, stories.findViewById(R.id.bottomButton).getVisibility());
        assertEquals("The Magic Pot", text(row(stories, R.id.storiesListView, 1, 0), R.id.storyName));
        stories.onBackPressed();
        // Back opens the module again, and its music button then opens the rhymes.
        Activity back = Host.next(stories);
        assertTrue(back instanceof ModuleActivity);
        back.findViewById(R.id.btnMusic).performClick();
        Activity rhymes = Host.next(back);
        assertEquals(View.GONE, rhymes.findViewById(R.id.bottomButton).getVisibility());
        assertEquals("Row Row Row Your Boat", text(row(rhymes, R.id.rhymesListView, 1, 0), R.id.storyName));
        rhymes.onBackPressed();
        // Back from these rhymes returns to the module of kit 31.
        assertOpened(rhymes, ModuleActivity.class, "31");
    }

    @Test
    public void storiesAndRhymesToastAReplyThatDoesNotParse() throws Exception {
        home(); // the stored login these screens read
        // The stories and rhymes lists each get the shared unparsable reply check.
        badReplyIsToasted(TeacherStoriesActivity.class, APIStrings.GET_TEACHER_STORIES_LIST);
        badReplyIsToasted(TeacherRhymesActivity.class, APIStrings.GET_TEACHER_RHYMES_LIST);
    }
}
