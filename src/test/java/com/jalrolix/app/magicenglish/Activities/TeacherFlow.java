package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** What a teacher does on the way to the screens under test: logging in, waiting, following screens. */
final class TeacherFlow {

    static final String TEACHER = "teacher@example.com", PASSWORD = "teacher123";

    static void server() throws Exception {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    /** The teacher home of the seed teacher, with its kits loaded. */
    static TeacherHomeWithNavDrawer home() throws Exception {
        TeacherHomeWithNavDrawer home = (TeacherHomeWithNavDrawer) Flow.login(TEACHER, PASSWORD);
        AdapterView<?> grid = home.findViewById(R.id.learningKitGridView);
        assertTrue(Host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        return home;
    }

    /** Clicks the kit tile at this grid position and follows the screen it opens. */
    static Activity openKit(Activity home, int position) throws Exception {
        AdapterView<?> grid = home.findViewById(R.id.learningKitGridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return Host.next(home);
    }

    /** The module screen of kit 31, once its manual request has stored the kit. */
    static ModuleActivity module() throws Exception {
        ModuleActivity module = (ModuleActivity) openKit(home(), 1);
        assertTrue(Host.await(() -> "31".equals(prefs().getString("kitId", null))));
        return module;
    }

    static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Asserts the activity started the screen {@code cls} for kit {@code kit} (extra "kitID"). */
    static Intent assertOpened(Activity from, Class<?> cls, String kit) {
        Intent i = nextStarted(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        if (kit != null) assertEquals(kit, i.getStringExtra("kitID"));
        return i;
    }

    /** Whether a view on the screen shows this text. */
    static boolean shows(Activity a, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Whether this toast shows; clears it, so that the next check needs a new one. */
    static boolean toast(String text) throws InterruptedException {
        boolean shown = Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        return shown;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userIDPreference", Context.MODE_PRIVATE);
    }

    private TeacherFlow() {}
}
