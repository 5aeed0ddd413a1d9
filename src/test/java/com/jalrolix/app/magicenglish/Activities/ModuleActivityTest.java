/*
 * Tests the teacher's module screen and the kit manual through helpers statically imported from
 * TeacherFlow, with setUp calling its server(). It checks that the kit name is stored in
 * preferences and that each module button opens its screen for kit "31". It also covers row
 * visibility for kit "29", refusal of kit "12", the manual PDF loading, and the toasts shown when
 * the PDF or the manual request fails.
 */
package com.jalrolix.app.magicenglish.Activities;

import static com.jalrolix.app.magicenglish.Activities.TeacherFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module screen and the kit's manual. */
@RunWith(RobolectricTestRunner.class)
public class ModuleActivityTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    @Test
    public void moduleStoresTheKitAndEachButtonOpensItsScreenForIt() throws Exception {
        ModuleActivity module = module();
        // By the time module() returns, the kit name is already in preferences.
        assertEquals("Phonics Classroom Kit", prefs().getString("kitName", null));
        assertEquals(View.VISIBLE, module.findViewById(R.id.moduleRow1).getVisibility());
        // buttons and screens are parallel arrays: button i must open screens[i].
        int[] buttons = {R.id.btnFocus, R.id.btnAction, R.id.btnMusic, R.id.btnReading, R.id.btnStory, R.id.btnMyClasses};
        Class<?>[] screens = {TeacherPDFFocusActivity.class, TeacherActionActivity.class, TeacherRhymesActivity.class,
                TeacherReadingActivity.class, TeacherStoriesActivity.class, MyClassesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            module.findViewById(buttons[i]).performClick();
            // Each screen is expected for kit "31".
            assertOpened(module, screens[i], "31");
        }
        module.findViewById(R.id.back).performClick();
        // Back goes home, so no kit id is expected.
        assertOpened(module, TeacherHomeWithNavDrawer.class, null);
    }

    @Test
    public void manualShowsTheKitsPdfAndBackReturnsToTheModule() throws Exception {
        ModuleActivity module = module();
        module.findViewById(R.id.btnManual).performClick();
        Activity manual = Host.next(module);
        // The manual address is built from the kit, giving manual31.pdf for kit 31.
        assertEquals(APIStrings.SERVER + "/media/pdf/manual31.pdf", manual.getIntent().getStringExtra("PDFUrl"));
        TextView pages = manual.findViewById(R.id.lblTotalPage);
        // The PDF loads asynchronously; "/N" with N of at least 1 means at least one page was
        // read.
        assertTrue(Host.await(() -> pages.getText().toString().matches("/[1-9][0-9]*")));
        assertEquals("1", ((TextView) manual.findViewById(R.id.editGoToPage)).getText().toString());
        manual.findViewById(R.id.back).performClick();
        assertOpened(manual, ModuleActivity.class, "31");
    }

    /** A manual that does not download, or is opened before its address has come, is toasted. */
    @Test
    public void manualThatDoesNotDownloadIsToasted() throws Exception {
        ModuleActivity module = module();
        module.findViewById(R.id.btnManual).performClick();
        // The intent is taken without starting it, so its PDF address can be made to fail before
        // the manual opens.
        Intent intent = nextStarted(module);
        Flow.answers(intent.getStringExtra("PDFUrl"), 500, "<html><body>Internal Server Error</body></html>");
        Host.start(intent);
        assertTrue(toast("Something went wrong.."));

        // A copy without PDFUrl stands for a manual opened before its address has come.
        Intent early = new Intent(intent);
        early.removeExtra("PDFUrl");
        Host.start(early);
        assertTrue(toast("Something went wrong.."));
    }

    @Test
    public void kit29ShowsOnlyTheThirdRowAndAKitNotActivatedIsRefused() throws Exception {
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class);
        // Kit 29 hides rows 1 and 2 and shows only row 3.
        Activity module = Host.start(intent.putExtra("kitID", "29"));
        assertEquals(View.GONE, module.findViewById(R.id.moduleRow1).getVisibility());
        assertEquals(View.GONE, module.findViewById(R.id.moduleRow2).getVisibility());
        assertEquals(View.VISIBLE, module.findViewById(R.id.moduleRow3).getVisibility());

        // The same intent for kit 12 is refused with a toast.
        Host.start(new Intent(intent).putExtra("kitID", "12"));
        assertTrue(toast("This kit is not activated for your account"));
    }

    @Test
    public void manualRequestWithNoReplyOrAnErrorPageIsToasted() throws Exception {
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class).putExtra("kitID", "31");
        // Unlike a failed PDF download, a manual request with no reply gives a "Log in Failed.."
        // toast.
        Flow.unreachable(APIStrings.TEACHER_MANUAL_PDF);
        Host.start(intent);
        assertTrue(toast("Log in Failed.."));
        // A 502 error page gets the same toast as no reply.
        Flow.answers(APIStrings.TEACHER_MANUAL_PDF, 502, "<html><body>Bad Gateway</body></html>");
        Host.start(intent);
        assertTrue(toast("Log in Failed.."));
    }
}
