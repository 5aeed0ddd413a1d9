package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;


import net.gotev.uploadservice.UploadService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user's steps shared by this package's tests: typing, tapping, logging in, waiting for the next screen. */
final class Flow {

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /**
     * Waits until {@code from} starts an activity, and returns its intent (not yet followed). The OS's
     * permission dialogs are passed over, as a user who dismisses them would.
     */
    static Intent started(Activity from) throws InterruptedException {
        assertTrue("nothing started from " + from.getClass().getSimpleName(), await(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null && PERMISSIONS.equals(i.getAction())) shadowOf(from).getNextStartedActivity();
            return i != null && i.getComponent() != null || i != null && !PERMISSIONS.equals(i.getAction());
        }));
        return shadowOf(from).getNextStartedActivity();
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException { return Host.await(condition); }

    static Activity open(Intent intent) throws Exception { return Host.start(intent); }

    static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Waits until {@code from} starts an activity, and opens it. */
    static Activity follow(Activity from) throws Exception { return open(started(from)); }

    /** Waits for a toast with this text. */
    static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Logs in from the launcher screen and opens the screen the login leads to. */
    static Activity login(String user, String password) throws Exception {
        Activity login = Host.launcher();
        type(login, R.id.userName, user);
        type(login, R.id.password, password);
        click(login, R.id.signIn);
        return follow(login);
    }

    /** Waits until the list shows at least n rows. */
    static void rows(AdapterView<?> list, int n) throws InterruptedException {
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n));
    }

    /** Taps row i of a list, as the user would. */
    static void tap(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /** Until the next reset, the server answers this URL with no reply at all, as an unreachable server would. */
    static void unreachable(String url) { backend.BackendServer.fail(url, 0, ""); }

    /** Until the next reset, the server answers this URL with this status and body. */
    static void answers(String url, int code, String body) { backend.BackendServer.fail(url, code, body); }

    /** The server answers the next {@code times} requests to this URL with this status and body. */
    static void answers(String url, int code, String body, int times) { backend.BackendServer.fail(url, code, body, times); }

    /** Waits until the requests started so far have ended, and runs the replies they posted. */
    static void replied() throws InterruptedException {
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null
                && UploadService.getTaskList().isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GETs an address of the server, as the app's screens do. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private Flow() {}
}
