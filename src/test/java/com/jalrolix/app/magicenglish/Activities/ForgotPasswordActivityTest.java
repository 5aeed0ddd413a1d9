/*
 * Tests the forgot-password screen, which open() reaches from the launcher's login screen, against
 * the local backend. A registered e-mail returns the user to the login screen with a toast, and
 * the password the server recorded as mailed then logs in. An empty field and an unknown address
 * are each refused with their own toast.
 */
package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Before
    public void server() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    /** A registered e-mail gets a new password, which then logs in. */
    @Test
    public void newPasswordLogsIn() throws Exception {
        Activity forgot = open();
        Flow.type(forgot, R.id.numberID, "parent@example.com");
        Flow.click(forgot, R.id.submit);
        assertTrue(Flow.follow(forgot) instanceof LoginActivity);
        Flow.toast("A new password has been sent to your registered e-mail.");
        // Reads back from the server the password it mailed to this address.
        String password = BackendServer.lastMailedPassword("parent@example.com");
        assertTrue(Flow.login("parent@example.com", password) instanceof ParentHomeActivity);
    }

    @Test
    public void emptyOrUnknownIsRefused() throws Exception {
        Activity forgot = open();
        // Submitted with the field still empty.
        Flow.click(forgot, R.id.submit);
        Flow.toast("Enter the missing fields.");
        Flow.type(forgot, R.id.numberID, "nobody@example.com");
        Flow.click(forgot, R.id.submit);
        Flow.toast("No account found for that e-mail or mobile number");
    }

    private static Activity open() throws Exception {
        Activity login = Host.launcher();
        Flow.click(login, R.id.forgotPassword);
        return Flow.follow(login);
    }
}
