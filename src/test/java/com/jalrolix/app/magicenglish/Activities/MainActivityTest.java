package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void server() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    /** Both tabs list the kit's YouTube rows; a tap records the view and plays it; back closes and returns. */
    @Test
    public void youTubeStoriesAndRhymesPlayAndReturn() throws Exception {
        Activity main = open();
        AdapterView<?> list = main.findViewById(R.id.storiesListView);
        Flow.rows(list, 2);
        assertEquals("Jack and the Beanstalk", title(list, 0));
        assertEquals("Views:1", text(list, 0, R.id.views).replace(" ", ""));
        assertEquals("Views : 0", text(list, 1, R.id.views));
        Flow.tap(list, 0);
        Intent play = Flow.started(main);
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("aB3dE5fG7hJ", play.getStringExtra("videoID"));
        Activity player = Flow.open(play);
        player.onBackPressed();
        assertTrue(Flow.await(player::isFinishing));

        main = open();
        AdapterView<?> again = main.findViewById(R.id.storiesListView);
        Flow.rows(again, 2);
        assertTrue(Flow.await(() -> "Views:2".equals(text(again, 0, R.id.views).replace(" ", ""))));

        Flow.click(main, R.id.rhymes);
        assertEquals("Rhymes", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        AdapterView<?>[] rhymes = new AdapterView<?>[1];
        Activity m = main;
        assertTrue(Flow.await(() -> {
            rhymes[0] = m.findViewById(R.id.storiesListView);
            return rhymes[0] != null && rhymes[0].getAdapter() != null && rhymes[0].getAdapter().getCount() == 2
                    && "Old MacDonald Had a Farm".equals(title(rhymes[0], 0));
        }));
        main.onBackPressed();
        Intent kits = Flow.started(main);
        assertEquals(LearningKitsActivity.class.getName(), kits.getComponent().getClassName());
        assertEquals("2", kits.getStringExtra("childID"));
        assertEquals("Meera", kits.getStringExtra("kidName"));
    }

    /** The player's status reports, answered by an error page with no error text, toast the failure; back stays. */
    @Test
    public void playerStatusErrorPageIsToasted() throws Exception {
        Flow.answers(APIStrings.UPDATE_STATUS, 500, "<html><body>Internal Server Error</body></html>");
        Activity player = Flow.open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra("videoID", "aB3dE5fG7hJ").putExtra("childID", "2").putExtra("parentID", "1").putExtra("kitID", "12"));
        Flow.toast("Something went wrong..");
        ShadowToast.reset();
        player.onBackPressed();
        Flow.toast("Something went wrong..");
        assertFalse(player.isFinishing());
    }

    /**
     * Stories tab: a list that fails to load (no reply, a non-200 reply, a body that does not parse) and a tap
     * whose status or stats request fails are toasted and leave no dialog up, nor does a tap that plays; a
     * failed reload on a return to the screen leaves no rows the list no longer has.
     */
    @Test
    public void storiesTabToastsFailuresAndClosesItsDialog() throws Exception {
        Flow.unreachable(APIStrings.GET_LEARNING_KIT_INFO);
        open();
        failed("Something went wrong..");
        Flow.answers(APIStrings.GET_LEARNING_KIT_INFO, 204, "");
        open();
        failed("Something went wrong..");
        Flow.answers(APIStrings.GET_LEARNING_KIT_INFO, 200, "{\"status\":1}");
        open();
        failed("Something went wrong..");
        BackendServer.reset();

        Activity main = open();
        AdapterView<?> list = main.findViewById(R.id.storiesListView);
        Flow.rows(list, 2);
        Flow.tap(list, 0);
        Flow.started(main);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapsWithNoReply(main, list, "Stats not sent to server..");

        Flow.answers(APIStrings.GET_LEARNING_KIT_INFO, 500, "<html><body>Internal Server Error</body></html>");
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(main);
        device.callActivityOnResume(main);
        failed("Something went wrong..");
        assertEquals(list.getAdapter() == null ? 0 : list.getAdapter().getCount(), list.getCount());
    }

    /**
     * Rhymes tab: a list that fails to load (no reply, a non-200 reply) and a tap whose status or stats request
     * fails are toasted and leave no dialog up, nor does a tap that plays.
     */
    @Test
    public void rhymesTabToastsFailuresAndClosesItsDialog() throws Exception {
        Activity main = open();
        Flow.rows(main.findViewById(R.id.storiesListView), 2);
        Flow.unreachable(APIStrings.GET_LEARNING_KIT_INFO);
        Flow.click(main, R.id.rhymes);
        failed("Something went wrong..");
        Flow.answers(APIStrings.GET_LEARNING_KIT_INFO, 204, "");
        Flow.click(main, R.id.rhymes);
        failed("Something went wrong..");
        BackendServer.reset();

        AdapterView<?> list = rhymes(main);
        Flow.tap(list, 0);
        Flow.started(main);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Flow.answers(APIStrings.UPDATE_STATUS, 204, "");
        Flow.tap(list, 0);
        failed("Something went wrong..");
        tapsWithNoReply(main, list, "Something went wrong..");
    }

    /** A tap whose status request gets no reply, then one whose stats request gets none, each toasted. */
    private static void tapsWithNoReply(Activity main, AdapterView<?> list, String statsToast) throws Exception {
        Flow.unreachable(APIStrings.UPDATE_STATUS);
        Flow.tap(list, 0);
        failed("Something went wrong..");
        BackendServer.reset();
        Flow.unreachable(APIStrings.LEARNING_KIT_STATS);
        Flow.tap(list, 0);
        Flow.started(main);
        failed(statsToast);
    }

    /** Waits for this toast, and checks that the screen's progress dialog is down. */
    private static void failed(String toast) throws InterruptedException {
        assertTrue(TeacherFlow.toast(toast));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the rhymes tab and waits for its two rows. */
    private static AdapterView<?> rhymes(Activity main) throws InterruptedException {
        Flow.click(main, R.id.rhymes);
        AdapterView<?>[] list = new AdapterView<?>[1];
        assertTrue(Flow.await(() -> {
            list[0] = main.findViewById(R.id.storiesListView);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 2
                    && "Old MacDonald Had a Farm".equals(title(list[0], 0));
        }));
        return list[0];
    }

    /** MainActivity, which nothing in the app opens, from its manifest entry with Meera's extras. */
    private static Activity open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        i.putExtra("childID", "2").putExtra("parentID", "1").putExtra("kitID", "12").putExtra("kidName", "Meera")
                .putExtra("gender", "2").putExtra("schoolName", "Green Valley School");
        return Flow.open(i);
    }

    private static String title(AdapterView<?> list, int i) { return text(list, i, R.id.storyName); }

    private static String text(AdapterView<?> list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }
}
