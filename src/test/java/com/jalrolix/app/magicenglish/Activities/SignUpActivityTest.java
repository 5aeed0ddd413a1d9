/*
 * Checks the sign-up form, which is opened from the login screen, against the reset backend. Each
 * case table row gives an email, a mobile number, the radio button for the role, and the screen
 * expected after the first login. The password the backend mailed is looked up by mobile number
 * and then used to log in, and a sign-up with an email that is already taken must keep the form
 * open.
 */
package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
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
public class SignUpActivityTest {

    @Before
    public void server() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    /** A new parent and a new teacher are created; each then logs in with the mailed password. */
    @Test
    public void newParentAndTeacherSignUpAndLogIn() throws Exception {
        // Each case row holds: email, mobile, role radio button id, and the activity class
        // expected after the first login.
        Object[][] cases = {{"asha@example.com", "9111111111", R.id.parent, AddKidDetails.class},
                {"ravi@example.com", "9222222222", R.id.teacher, AddTeacherKitDetails.class}};
        for (Object[] c : cases) {
            Activity signUp = fill("Asha", (String) c[0], (String) c[1], (int) c[2]);
            Activity login = Flow.follow(signUp);
            assertTrue(login instanceof LoginActivity);
            Flow.toast("Thanks for registering with learningapp.example. \nWe will send you the login credentials soon to your registered E-Mail ID.");
            // The backend keeps the last password it mailed for each mobile number, and the new
            // account logs in with it.
            String password = BackendServer.lastMailedPassword((String) c[1]);
            assertEquals(((Class<?>) c[3]).getName(), Flow.login((String) c[0], password).getClass().getName());
        }
    }

    @Test
    public void takenEmailShowsTheServersError() throws Exception {
        Activity signUp = fill("Priya", "parent@example.com", "9333333333", R.id.parent);
        Flow.toast("Email id already exists!");
        // The server refuses the taken email, and the form stays open rather than finishing.
        assertTrue(!signUp.isFinishing());
    }

    /** Opens sign-up from the login screen and sends the form. */
    private static Activity fill(String name, String email, String mobile, int type) throws Exception {
        // Host.launcher starts the app's launcher screen, which is where the sign-up button is.
        Activity login = Host.launcher();
        Flow.click(login, R.id.signUpButton);
        Activity signUp = Flow.follow(login);
        Flow.type(signUp, R.id.parentName, name);
        Flow.type(signUp, R.id.emailID, email);
        Flow.type(signUp, R.id.phoneNumber, mobile);
        Flow.click(signUp, type);
        Flow.click(signUp, R.id.signUp);
        return signUp;
    }
}
