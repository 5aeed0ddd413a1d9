/*
 * Checks the teacher home and what is reached from it: the header and kit grid, which kit opens
 * stories and which opens a module, adding a kit and its failures, and each drawer item. Most
 * tests start from home(), a logged-in teacher. The demo and kit-less accounts log in through
 * Flow.login to reach the screens those accounts land on. Drawer items are picked with the drawer
 * helper, and the screen an item starts is either built with Host.next or read as a bare intent
 * with nextStarted. The profile and password tests change the account, then reopen home or log in
 * again to see that the change took.
 */
package com.jalrolix.app.magicenglish.Activities;

import static com.jalrolix.app.magicenglish.Activities.Flow.login;
import static com.jalrolix.app.magicenglish.Activities.Flow.type;
import static com.jalrolix.app.magicenglish.Activities.TeacherFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Teacher home, adding a kit and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeWithNavDrawerTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    /** Picks a drawer item as the user does: opens the drawer and taps the item. */
    private static void drawer(Activity home, int item) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void homeShowsTheTeachersKitsAndOpensThem() throws Exception {
        TeacherHomeWithNavDrawer home = home();
        assertEquals("Anita Rao", ((TextView) home.findViewById(R.id.kidName)).getText().toString());
        assertEquals("Green Valley School", ((TextView) home.findViewById(R.id.schoolName)).getText().toString());
        ImageView face = home.findViewById(R.id.kidImage);
        // The shadow records which resource built the drawable, so the header picture can be
        // checked without comparing bitmaps.
        assertEquals(R.drawable.girl, shadowOf(face.getDrawable()).getCreatedFromResId());
        GridView grid = home.findViewById(R.id.learningKitGridView);
        // Builds the second kit's cell straight from the adapter. Its cover is set later, so the
        // test waits for it, up to Host.await's 30 seconds.
        ImageView cover = grid.getAdapter().getView(1, null, grid).findViewById(R.id.kitImage);
        assertTrue(Host.await(() -> cover.getDrawable() != null));
        // An ordinary teacher's drawer hides the home item; the demo account test below expects it
        // shown.
        assertFalse(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.icnTHomeBtn).isVisible());

        // The first kit, ID 29, opens its stories list, while the second opens a module screen.
        Activity stories = openKit(home, 0);
        assertTrue(stories instanceof TeacherStoriesActivity);
        assertEquals("29", stories.getIntent().getStringExtra("kitID"));
        assertTrue(openKit(home, 1) instanceof ModuleActivity);
        // The add button leads to the kit details form used by the adding test below.
        home.findViewById(R.id.addChild).performClick();
        assertTrue(Host.next(home) instanceof AddTeacherKitDetails);
    }

    @Test
    public void demoAccountHasTheHomeItemThatLeadsToTheAccountChoice() throws Exception {
        // The demo account stops at the account type choice before reaching the teacher home.
        Activity choice = login("demo@example.com", "demo123");
        assertTrue(choice instanceof AccountTypeListActivity);
        choice.findViewById(R.id.btnTeacher).performClick();
        Activity home = Host.next(choice);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.icnTHomeBtn).isVisible());
        // The drawer's home item leads back to that choice instead of another home.
        drawer(home, R.id.icnTHomeBtn);
        assertOpened(home, AccountTypeListActivity.class, null);
    }

    @Test
    public void addingAKitShowsTheLicenceRefusalOrAFailureAndBackLeadsHome() throws Exception {
        TeacherHomeWithNavDrawer home = home();
        home.findViewById(R.id.addChild).performClick();
        Activity add = Host.next(home);
        // A code the server does not accept as a licence is refused with its toast.
        type(add, R.id.activationCodeType1, "ABCD-1234");
        add.findViewById(R.id.submit).performClick();
        assertTrue(toast("Invalid licence code"));
        // no reply, or an error page with no error text
        Flow.unreachable(APIStrings.ADD_TEACHER_KIT);
        add.findViewById(R.id.submit).performClick();
        assertTrue(toast("Adding Learner Failed.."));
        Flow.answers(APIStrings.ADD_TEACHER_KIT, 500, "<html><body>Internal Server Error</body></html>");
        add.findViewById(R.id.submit).performClick();
        assertTrue(toast("Adding Learner Failed.."));
        // None of the three refusals moves the form on to another screen.
        assertNull(nextStarted(add));
        add.findViewById(R.id.back).performClick();
        // The form's back button returns to home.
        assertOpened(add, TeacherHomeWithNavDrawer.class, null);
    }

    @Test
    public void teacherWithoutKitIsSentToAddAKitAndBackLogsOut() throws Exception {
        // A teacher with no kit logs straight into the add-kit form instead of the home.
        Activity add = login("newteacher@example.com", "newteacher123");
        assertTrue(add instanceof AddTeacherKitDetails);
        add.onBackPressed();
        // Back from that form logs out: the login screen opens and the stored user ID is gone.
        assertOpened(add, LoginActivity.class, null);
        assertNull(prefs().getString("userID", null));
    }

    @Test
    public void editProfileLoadsSavesAndRefusesATakenEmail() throws Exception {
        TeacherHomeWithNavDrawer home = home();
        drawer(home, R.id.editProfile);
        Activity edit = Host.next(home);
        EditText name = edit.findViewById(R.id.child_name);
        // The form fills in only once the profile request is answered, so the test waits for the
        // name before reading the other fields.
        assertTrue(Host.await(() -> name.getText().toString().equals("Anita Rao")));
        assertEquals("teacher@example.com", ((EditText) edit.findViewById(R.id.editEmailId)).getText().toString());
        assertEquals("9000000003", ((EditText) edit.findViewById(R.id.editMobileNo)).getText().toString());
        // The gender choice is restored from the profile too.
        assertTrue(((RadioButton) edit.findViewById(R.id.female)).isChecked());

        name.setText("Anita R. Rao");
        edit.findViewById(R.id.submit).performClick();
        // Only the name changed here, so the save succeeds.
        assertTrue(toast("Profile Details Modified Successfully.."));
        // Another account's email is refused on save.
        type(edit, R.id.editEmailId, "parent@example.com");
        edit.findViewById(R.id.submit).performClick();
        assertTrue(toast("Email id already exists!"));

        // Back from the form starts a fresh home, whose header is awaited until it shows the saved
        // name, proving the change reached the account.
        edit.onBackPressed();
        Activity again = Host.next(edit);
        TextView header = again.findViewById(R.id.kidName);
        assertTrue(Host.await(() -> header.getText().toString().equals("Anita R. Rao")));
    }

    /** A profile load or save that gets no reply, or an error page with no error text, toasts the failure. */
    @Test
    public void failedProfileLoadOrSaveShowsAnError() throws Exception {
        TeacherHomeWithNavDrawer home = home();
        // The profile request is made unreachable before the form opens, because the form's load
        // failure is toasted as soon as it starts.
        Flow.unreachable(APIStrings.GET_TEACHER_PROFILE_INFO);
        drawer(home, R.id.editProfile);
        Activity edit = Host.next(home);
        assertTrue(toast("Fetching School ID Failed.."));
        // The second failure is a 500 page; the form is left and reopened from the new home so the
        // load runs again.
        Flow.answers(APIStrings.GET_TEACHER_PROFILE_INFO, 500, "<html><body>Internal Server Error</body></html>");
        edit.onBackPressed();
        Activity again = Host.next(edit);
        drawer(again, R.id.editProfile);
        edit = Host.next(again);
        // Both load failures give the same toast.
        assertTrue(toast("Fetching School ID Failed.."));

        // Saving fails the same two ways, each with the same toast, and both submits are made on
        // the same form.
        Flow.unreachable(APIStrings.EDIT_TEACHER_PROFILE);
        type(edit, R.id.child_name, "Anita R. Rao");
        edit.findViewById(R.id.submit).performClick();
        assertTrue(toast("Something went wrong.."));
        Flow.answers(APIStrings.EDIT_TEACHER_PROFILE, 500, "<html><body>Internal Server Error</body></html>");
        edit.findViewById(R.id.submit).performClick();
        assertTrue(toast("Something went wrong.."));
    }

    @Test
    public void changePasswordRefusesAWrongOneAndChangesWhatLogsIn() throws Exception {
        TeacherHomeWithNavDrawer home = home();
        drawer(home, R.id.changePassword);
        Activity change = Host.next(home);
        // An empty form is refused with its own toast.
        change.findViewById(R.id.submit).performClick();
        assertTrue(toast("Enter the missing fields."));
        type(change, R.id.currentPassword, "wrong");
        type(change, R.id.newPassword, "fresh456");
        change.findViewById(R.id.submit).performClick();
        // A wrong current password is refused and starts no screen.
        assertTrue(toast("Current password is incorrect"));
        assertNull(nextStarted(change));
        // Only the current password is corrected; the new one typed earlier stays in its field.
        type(change, R.id.currentPassword, PASSWORD);
        change.findViewById(R.id.submit).performClick();
        assertTrue(toast("Password changed successfully."));
        // A successful change returns to the home.
        assertOpened(change, TeacherHomeWithNavDrawer.class, null);

        // The new password now logs in.
        assertTrue(login(TEACHER, "fresh456") instanceof TeacherHomeWithNavDrawer);
        // The old one is then refused on a fresh login screen, so the change replaced the password
        // rather than adding one.
        Activity login = Host.launcher();
        type(login, R.id.userName, TEACHER);
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.signIn).performClick();
        assertTrue(toast("Invalid username or password"));
    }

    @Test
    public void contactUsPrivacyHelpAndLogOut() throws Exception {
        TeacherHomeWithNavDrawer home = home();
        drawer(home, R.id.contactUS);
        Activity contact = Host.next(home);
        assertTrue(contact instanceof ContactUS);
        // The contact screen is checked by the text it shows.
        assertTrue(shows(contact, "Contact Us"));
        assertTrue(shows(contact, "support@example.com"));
        assertTrue(shows(contact, "Phone: +91"));
        contact.onBackPressed();
        // Back from the contact screen returns to home.
        assertOpened(contact, TeacherHomeWithNavDrawer.class, null);

        drawer(home, R.id.privacyPolicy);
        // The privacy item opens no app screen: it starts a view intent for the policy URL, read
        // here without building anything.
        Intent privacy = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(APIStrings.PRIVACY_POLICY_URL, privacy.getDataString());
        drawer(home, R.id.helpmenu);
        // Help works the same way with its own URL.
        assertEquals(APIStrings.HELP_URL, nextStarted(home).getDataString());

        drawer(home, R.id.logout);
        // Logging out opens the login screen and clears both the stored user and kid IDs.
        assertOpened(home, LoginActivity.class, null);
        assertNull(prefs().getString("userID", null));
        assertNull(prefs().getString("kidId", null));
    }
}
