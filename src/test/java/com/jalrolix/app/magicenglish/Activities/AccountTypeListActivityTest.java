/*
 * Robolectric test of the account-type chooser that appears after a demo login, run against a
 * local backend that is ensured running and reset before each test. Each home button is checked on
 * a fresh login because choosing one finishes the chooser. A last login checks that back leads to
 * LoginActivity.
 */
package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrolix.app.magicenglish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTypeListActivityTest {

    @Before
    public void server() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    /** The demo account opens the parent or the teacher home; back returns to login. */
    @Test
    public void demoOpensEitherHomeAndBackLogsOut() throws Exception {
        // Each row pairs a chooser button id with the class of the activity it must start.
        Object[][] cases = {{R.id.btnParent, ParentHomeActivity.class}, {R.id.btnTeacher, TeacherHomeWithNavDrawer.class}};
        for (Object[] c : cases) {
            Activity list = Flow.login("demo@example.com", "demo123");
            Flow.click(list, (int) c[0]);
            assertEquals(((Class<?>) c[1]).getName(), Flow.started(list).getComponent().getClassName());
            assertTrue(list.isFinishing());
        }
        Activity list = Flow.login("demo@example.com", "demo123");
        list.onBackPressed();
        assertTrue(Flow.follow(list) instanceof LoginActivity);
    }
}
