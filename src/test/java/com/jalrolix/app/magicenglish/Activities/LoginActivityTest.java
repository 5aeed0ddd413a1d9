/*
 * Checks the login screen against the seeded accounts on the local backend. It covers empty fields
 * marked in red, each role routed to its home screen with its ids stored in the "userIDPreference"
 * preferences, a wrong password toasted, and the FAQ link. loginAs only types and clicks, so each
 * test waits for its own outcome through Flow.started or Flow.toast.
 */
package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void server() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    @Test
    public void launcherOpensLoginAndMarksEmptyFields() throws Exception {
        Activity login = Host.launcher();
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.signIn).performClick();

        // Both hints must turn this red, so the two fields are checked with the same value.
        int red = login.getResources().getColor(android.R.color.holo_red_dark);
        assertEquals(red, ((EditText) login.findViewById(R.id.userName)).getCurrentHintTextColor());
        assertEquals(red, ((EditText) login.findViewById(R.id.password)).getCurrentHintTextColor());
        // Read without waiting, because the empty-field check runs within the click.
        assertEquals("Enter the missing fields.", ShadowToast.getTextOfLatestToast());
    }

    /** Each seed account lands where its role leads, with its ids stored. */
    @Test
    public void eachAccountLandsOnItsHome() throws Exception {
        // Columns: user, password, expected screen, then the stored userID, isTeacher, kidId,
        // isDemoAccount and schoolId. For example, the teacher row expects
        // TeacherHomeWithNavDrawer, userID "3", isTeacher "1", kidId "2" and schoolId "1".
        Object[][] cases = {
                {"parent@example.com", "parent123", ParentHomeActivity.class, "1", "0", "1", "0", "0"},
                {"9000000002", "newparent123", AddKidDetails.class, "2", "0", "0", "0", "0"},
                {"teacher@example.com", "teacher123", TeacherHomeWithNavDrawer.class, "3", "1", "2", "0", "1"},
                {"newteacher@example.com", "newteacher123", AddTeacherKitDetails.class, "4", "1", "0", "0", "2"},
                {"demo@example.com", "demo123", AccountTypeListActivity.class, "5", "1", "4", "1", "3"}};
        for (Object[] c : cases) {
            // Each case logs in from a fresh launcher; the preferences are read only after the
            // next screen has started, by which point the login reply has been stored.
            Intent next = Flow.started(loginAs((String) c[0], (String) c[1]));
            assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            SharedPreferences p = org.robolectric.RuntimeEnvironment.getApplication()
                    .getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
            assertEquals(c[3], p.getString("userID", null));
            assertEquals(c[4], p.getString("isTeacher", null));
            assertEquals(c[5], p.getString("kidId", null));
            assertEquals(c[6], p.getString("isDemoAccount", null));
            assertEquals(c[7], p.getString("schoolId", null));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        Activity login = loginAs("parent@example.com", "wrong");
        Flow.toast("Invalid username or password");
        // A failed login keeps the user on the same login screen.
        assertTrue(login instanceof LoginActivity && !login.isFinishing());
    }

    /** The FAQ link opens the help page in the browser. */
    @Test
    public void faqOpensHelpInTheBrowser() throws Exception {
        Activity login = Host.launcher();
        Flow.click(login, R.id.faq);
        Intent view = Flow.started(login);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APIStrings.HELP_URL, view.getDataString());
        // Fetches the help address from the server to check that it serves a non-empty page.
        assertTrue(Flow.get(APIStrings.HELP_URL).length() > 0);
    }

    private static Activity loginAs(String user, String password) throws Exception {
        Activity login = Host.launcher();
        Flow.type(login, R.id.userName, user);
        Flow.type(login, R.id.password, password);
        Flow.click(login, R.id.signIn);
        return login;
    }
}
