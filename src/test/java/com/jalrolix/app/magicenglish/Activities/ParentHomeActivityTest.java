/*
 * Covers the parent side of the app against the in-process backend, which is reset before each
 * test. The tests log in as the seeded parent and check the two learner rows on the home screen,
 * the intents that a learner tap and the add button send, the kits grid with its stories link, and
 * the learner edit form. Flow.started returns the intent a screen sent, so its extras can be
 * checked, while Flow.follow returns the activity that was started. The edit tests read the
 * parent's child list straight from the server to confirm what was or was not saved.
 */
package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.Items.ChildItems;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ParentHomeActivityTest {

    @Before
    public void server() {
        BackendServer.ensureStarted();
        // ensureStarted starts the server only once per run, and reset restores its data so that
        // edits in one test do not affect another.
        BackendServer.reset();
    }

    /** The parent's learners from the server; a tap opens their kits, the button the add screen. */
    @Test
    public void listsLearnersAndOpensKitsOrAdd() throws Exception {
        Activity home = Flow.login("parent@example.com", "parent123");
        AdapterView<?> list = home.findViewById(R.id.childList);
        Flow.rows(list, 2);
        // Each row pairs the expected learner name with the drawable resource expected for that
        // position.
        Object[][] rows = {{"Arjun", R.drawable.boy}, {"Meera", R.drawable.girl}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.childName)).getText().toString());
            assertEquals("Green Valley School", ((TextView) row.findViewById(R.id.schoolName)).getText().toString());
            ImageView icon = row.findViewById(R.id.childIcon);
            // The Robolectric shadow records which resource id the drawable was loaded from, so
            // the icon is checked by resource rather than by pixels.
            assertEquals(rows[i][1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        Flow.tap(list, 1);
        Intent kits = Flow.started(home);
        assertEquals(LearningKitsActivity.class.getName(), kits.getComponent().getClassName());
        // The ids travel as strings: learner "2", parent "1", and gender "2" for Meera.
        assertEquals("2", kits.getStringExtra("childID"));
        assertEquals("1", kits.getStringExtra("parentID"));
        assertEquals("2", kits.getStringExtra("gender"));
        assertEquals("Meera", kits.getStringExtra("kidName"));
        assertEquals("Green Valley School", kits.getStringExtra("schoolName"));

        // Logs in again, so the add button is tested on a new home screen rather than on the one
        // that has already started the kits screen.
        home = Flow.login("parent@example.com", "parent123");
        Flow.rows(home.findViewById(R.id.childList), 2);
        Flow.click(home, R.id.addChild);
        Intent add = Flow.started(home);
        assertEquals(AddKidDetails.class.getName(), add.getComponent().getClassName());
        // The add screen receives the whole learner list as a serializable extra, in the same
        // order as the home list.
        ArrayList<?> learners = (ArrayList<?>) add.getSerializableExtra("childList");
        assertEquals("Meera", ((ChildItems) learners.get(1)).getChildName());
    }

    /** The learner's kits in the grid; a tap opens its stories; back returns to the parent home. */
    @Test
    public void kitsOfTheLearnerOpenStories() throws Exception {
        Activity kits = kitsOf(1);
        assertEquals("Meera", ((TextView) kits.findViewById(R.id.kidName)).getText().toString());
        assertEquals("Green Valley School", ((TextView) kits.findViewById(R.id.schoolName)).getText().toString());
        assertEquals(R.drawable.girl, shadowOf(((ImageView) kits.findViewById(R.id.kidImage)).getDrawable()).getCreatedFromResId());
        AdapterView<?> grid = kits.findViewById(R.id.learningKitGridView);
        Flow.rows(grid, 1);
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Stories and Rhymes", ((TextView) tile.findViewById(R.id.kitName)).getText().toString());
        ImageView cover = tile.findViewById(R.id.kitImage);
        // The kit cover is loaded asynchronously, so the test waits until the ImageView has a
        // drawable.
        assertTrue(Flow.await(() -> cover.getDrawable() != null));

        Flow.tap(grid, 0);
        Intent stories = Flow.started(kits);
        assertEquals(ChildStoriesActivity.class.getName(), stories.getComponent().getClassName());
        // The stories screen gets the kit id "12" and the learner id "2" from the tapped tile.
        assertEquals("12", stories.getStringExtra("kitID"));
        assertEquals("2", stories.getStringExtra("childID"));

        kits = kitsOf(0);
        kits.onBackPressed();
        // Back from the kits screen returns to the parent home screen.
        assertTrue(Flow.follow(kits) instanceof ParentHomeActivity);
    }

    /** A changed name and school reach the server and show on the kits screen. */
    @Test
    public void editedLearnerReachesServer() throws Exception {
        Activity kits = kitsOf(0);
        Flow.click(kits, R.id.edit);
        Activity edit = Flow.follow(kits);
        Flow.type(edit, R.id.editKidName, "Arjun Kumar");
        Flow.type(edit, R.id.editSchoolName, "Lakeside Academy");
        Flow.click(edit, R.id.submit);
        Activity shown = Flow.follow(edit);
        assertEquals("Arjun Kumar", ((TextView) shown.findViewById(R.id.kidName)).getText().toString());
        assertEquals("Lakeside Academy", ((TextView) shown.findViewById(R.id.schoolName)).getText().toString());
        String children = Flow.get(APIStrings.GET_CHILD_FOR_PARENT_ID + "1/at/1");
        // The assertion message is the server reply itself, so a failure shows what was stored.
        assertTrue(children, children.contains("\"KName\":\"Arjun Kumar\"") && children.contains("Lakeside Academy"));
    }

    @Test
    public void editWithoutNameIsToastedAndNotSent() throws Exception {
        Activity kits = kitsOf(0);
        Flow.click(kits, R.id.edit);
        Activity edit = Flow.follow(kits);
        Flow.type(edit, R.id.editKidName, "");
        Flow.click(edit, R.id.submit);
        Flow.toast("Enter the missing fields.");
        // After the refused edit, the server still has the learner's first name.
        assertTrue(Flow.get(APIStrings.GET_CHILD_FOR_PARENT_ID + "1/at/1").contains("\"KName\":\"Arjun\""));
    }

    /** Logs in as the parent and opens the kits of learner i. */
    static Activity kitsOf(int i) throws Exception {
        Activity home = Flow.login("parent@example.com", "parent123");
        AdapterView<?> list = home.findViewById(R.id.childList);
        Flow.rows(list, 2);
        Flow.tap(list, i);
        // follow returns the kits screen that the tap on row i started.
        return Flow.follow(home);
    }
}
