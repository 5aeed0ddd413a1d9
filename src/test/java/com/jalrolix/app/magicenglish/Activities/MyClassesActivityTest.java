/*
 * Drives the teacher's My Classes screen in Robolectric against the in-process backend, which is
 * reset before each test. The tests reach the screen through kit 31's module screen, read class
 * rows, fill the add-class dialog, and open and update the session grid of a class. The helpers
 * split each step into a click followed by a wait: classRow waits for a list of a given size,
 * addClass waits for the grade spinner, pick runs the main looper around a selection, and settled
 * waits for outstanding requests and then runs their posted replies. Flow.unreachable leaves
 * chosen endpoints unanswered, so tests can check that each screen keeps its state when no reply
 * comes.
 */
package com.jalrolix.app.magicenglish.Activities;

import static com.jalrolix.app.magicenglish.Activities.Flow.follow;
import static com.jalrolix.app.magicenglish.Activities.TeacherFlow.*;
import static com.jalrolix.app.magicenglish.Activities.TeacherStoriesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** My classes, the add-class dialog and the class sessions. */
@RunWith(RobolectricTestRunner.class)
public class MyClassesActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resetting the backend before every test means the class saved in one test is not there
        // in the next, so each test starts from one class with 2 of 6 sessions completed.
        server();
    }

    private static Activity myClasses() throws Exception {
        // Logs in as the teacher and opens kit 31, waiting until its id is stored in preferences,
        // before the My Classes button is clicked.
        ModuleActivity module = module();
        module.findViewById(R.id.btnMyClasses).performClick();
        return Host.next(module);
    }

    /** Row {@code position} of the class list once it holds {@code rows} classes. */
    private static View classRow(Activity a, int rows, int position) throws Exception {
        ListView list = a.findViewById(R.id.storiesListView);
        // The adapter is only set once the class list reply arrives, so the wait checks for null
        // before the count; a different count makes the assertion fail instead of reading a
        // partial list.
        assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
        // Passing a null convertView makes the adapter build a fresh row, so its fields can be
        // read without the ListView being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the add-class dialog and waits for the server's grades. */
    private static Dialog addClass(Activity a) throws Exception {
        a.findViewById(R.id.btnAddClasses).performClick();
        Dialog d = dialog();
        Spinner grade = d.findViewById(R.id.spinnerGrade);
        // Four entries means the server's grades have been merged between "Choose" at index 0 and
        // "Add New" at the end, as the first test checks.
        assertTrue(Host.await(() -> grade.getAdapter() != null && grade.getAdapter().getCount() == 4));
        return d;
    }

    /** Picks an entry of a dialog spinner as the user does. */
    private static void pick(Dialog d, int spinner, String entry) throws Exception {
        Spinner s = d.findViewById(spinner);
        idle(); // the spinner's first layout and the selection event it gives
        // The loop does not stop at a match, so the last equal entry wins; if no entry matches,
        // the selection stays as it was and the assertion below fails.
        for (int i = 0; i < s.getAdapter().getCount(); i++) if (entry.equals(s.getAdapter().getItem(i))) s.setSelection(i);
        // setSelection only posts the selection event, so the looper has to run again before the
        // dialog shows or hides its fields in response.
        idle();
        assertEquals(entry, s.getSelectedItem());
    }

    /** Runs what the main looper has due in the next second of its clock (layout passes, posted events). */
    private static void idle() {
        // Robolectric's main looper is paused, so only tasks that fall due within this advanced
        // second run; anything posted later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until the requests started so far have ended, and runs the replies they posted. */
    private static void settled() throws Exception {
        Flow.replied();
        // Replies are posted to the main looper, so without this idle the dialog would never see
        // them.
        idle();
    }

    private static void save(Dialog d) {
        d.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void myClassesListsTheClassesAndASavedNewClassAppears() throws Exception {
        Activity classes = myClasses();
        // The row holds the backend's starting class: 2 of 6 sessions done, last S4, next S5.
        assertEquals("Phonics Classroom Kit", text(classes.getWindow().getDecorView(), R.id.toolbar_title));
        View row = classRow(classes, 1, 0);
        assertEquals("Grade 1 - A", text(row, R.id.sectionTitle));
        assertEquals("2/6 completed", text(row, R.id.completedSession));
        assertEquals("S4", text(row, R.id.lastSession));
        assertEquals("S5", text(row, R.id.nextSession));

        Dialog d = addClass(classes);
        Spinner grade = d.findViewById(R.id.spinnerGrade);
        assertEquals("Choose", grade.getAdapter().getItem(0));
        assertEquals("Grade 2", grade.getAdapter().getItem(2));
        assertEquals("Add New", grade.getAdapter().getItem(3));
        pick(d, R.id.spinnerGrade, "Add New");
        // editGrade becomes visible in response to the selection event, so the test waits instead
        // of checking at once.
        assertTrue(Host.await(() -> d.findViewById(R.id.editGrade).getVisibility() == View.VISIBLE));
        ((EditText) d.findViewById(R.id.editGrade)).setText("Grade 3");
        ((EditText) d.findViewById(R.id.editSection)).setText("C");
        save(d);
        // Saving replaces the class screen, and follow returns the new activity that now holds two
        // rows.
        Activity after = follow(classes);
        // The new class is appended after the existing one, at position 1; with no sessions done,
        // its next session is S1.
        View added = classRow(after, 2, 1);
        assertEquals("Grade 3 - C", text(added, R.id.sectionTitle));
        assertEquals("0/6 completed", text(added, R.id.completedSession));
        assertEquals("S1", text(added, R.id.nextSession));
        added.findViewById(R.id.btnUpdateNow).performClick();
        Activity sessions = Host.next(after);
        assertTrue(sessions instanceof MyClassesSessionListActivity);
        AdapterView<?> grid = sessions.findViewById(R.id.storiesGridView);
        // Every class has six sessions, so the grid is ready once it holds six items.
        assertTrue(Host.await(() -> grid.getAdapter().getCount() == 6));
        after.onBackPressed();
        // Back on the class list starts the module screen again, with "31" as the kitID extra.
        assertOpened(after, ModuleActivity.class, "31");
    }

    @Test
    public void addClassDialogChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        Activity classes = myClasses();
        classRow(classes, 1, 0);
        Dialog d = addClass(classes);
        // Each toast check clears the latest toast, so every later check needs a new toast from
        // the next save.
        save(d);
        assertTrue(toast("Please choose the grade"));
        pick(d, R.id.spinnerGrade, "Add New");
        save(d);
        assertTrue(toast("Please fill the grade"));
        ((EditText) d.findViewById(R.id.editGrade)).setText("Grade 3");
        save(d);
        assertTrue(toast("Please fill the section"));

        pick(d, R.id.spinnerGrade, "Grade 1");
        Spinner section = d.findViewById(R.id.spinnerSection);
        // Choosing a grade that exists on the server loads its sections into a four-entry spinner
        // and makes it visible, with "B" at index 2.
        assertTrue(Host.await(() -> section.getAdapter().getCount() == 4 && section.getVisibility() == View.VISIBLE));
        assertEquals("B", section.getAdapter().getItem(2));
        save(d);
        assertTrue(toast("Please choose the section"));
        pick(d, R.id.spinnerSection, "Add New");
        ((EditText) d.findViewById(R.id.editSection)).setText("");
        save(d);
        assertTrue(toast("Please fill the section"));
        pick(d, R.id.spinnerSection, "A");
        save(d);
        TextView error = d.findViewById(R.id.errGradeSection);
        assertTrue(Host.await(() -> error.getVisibility() == View.VISIBLE));
        // The server refuses a duplicate class, and the dialog shows the message in
        // errGradeSection rather than as a toast.
        assertEquals("The class Grade 1 - A already exists", error.getText().toString());
    }

    /** Grades, sections or a save that get no reply leave the dialog open, and Save asks for what is missing. */
    @Test
    public void addClassDialogOutlastsRequestsThatGetNoReply() throws Exception {
        Activity classes = myClasses();
        classRow(classes, 1, 0);
        // Both endpoints are made unreachable before the dialog opens, so the grade list still
        // loads but sections and saves get no reply.
        Flow.unreachable(APIStrings.GET_TEACHER_MYCLASESS_SECTIONLIST);
        Flow.unreachable(APIStrings.SAVE_TEACHER_GRADE_SECTION);
        Dialog d = addClass(classes);
        pick(d, R.id.spinnerGrade, "Grade 1");
        // Once the section request has ended with no reply, the section spinner has no choices, so
        // Save still asks for a section.
        settled();
        save(d);
        assertTrue(toast("Please choose the section"));
        pick(d, R.id.spinnerGrade, "Add New");
        ((EditText) d.findViewById(R.id.editGrade)).setText("Grade 3");
        ((EditText) d.findViewById(R.id.editSection)).setText("C");
        save(d);
        settled();
        assertTrue(d.isShowing());
        // An unanswered save leaves the dialog open and the error line hidden, because no refusal
        // was received.
        assertEquals(View.GONE, d.findViewById(R.id.errGradeSection).getVisibility());

        d.findViewById(R.id.btnClose).performClick();
        // The grade list is cut off before the dialog is reopened, so the new dialog never
        // receives server grades and Save has no grade to accept.
        Flow.unreachable(APIStrings.GET_TEACHER_MYCLASESS_GRADELIST);
        classes.findViewById(R.id.btnAddClasses).performClick();
        Dialog again = dialog();
        settled();
        save(again);
        assertTrue(toast("Please choose the grade"));
    }

    private static int colour(View button) {
        // The cast assumes the session button's background is a plain ColorDrawable; any other
        // drawable throws ClassCastException.
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    /** The session list of the seed class, with its buttons. */
    private static Activity sessions(Activity classes) throws Exception {
        classRow(classes, 1, 0).findViewById(R.id.btnUpdateNow).performClick();
        return loaded(Host.next(classes));
    }

    private static Activity loaded(Activity s) throws Exception {
        AdapterView<?> grid = s.findViewById(R.id.storiesGridView);
        assertTrue(Host.await(() -> grid.getAdapter().getCount() == 6));
        return s;
    }

    private static Button session(Activity s, int number) {
        AdapterView<?> grid = s.findViewById(R.id.storiesGridView);
        // Session numbers start at 1, so session n is adapter position n - 1.
        return grid.getAdapter().getView(number - 1, null, grid).findViewById(R.id.btnSession);
    }

    @Test
    public void sessionsShowTheirStatusAndUpdatesReachTheServer() throws Exception {
        Activity s = sessions(myClasses());
        assertEquals("Phonics Classroom Kit", text(s.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("S 1", session(s, 1).getText().toString());
        assertEquals(0xFF8BB93F, colour(session(s, 1)));
        assertEquals(0xFF4A1213, colour(session(s, 3)));
        // Sessions 1, 3 and 4 start with three different backgrounds, which serve as reference
        // colours for the changes below.
        assertEquals(0xFFFFEB66, colour(session(s, 4)));

        session(s, 5).performClick();
        dialog().findViewById(R.id.btnMarkDone).performClick();
        // Marking a session reloads the screen, so the old activity is replaced by the one follow
        // returns before the next lookup.
        s = loaded(follow(s));
        session(s, 6).performClick();
        dialog().findViewById(R.id.btnMarkRevised).performClick();
        s = loaded(follow(s));
        // After the two updates, session 5 has the background session 4 had, and session 6 has the
        // background session 3 had.
        assertEquals(0xFFFFEB66, colour(session(s, 5)));
        assertEquals(0xFF4A1213, colour(session(s, 6)));

        session(s, 4).performClick();
        Dialog d = dialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutConfirmSession).getVisibility());
        d.findViewById(R.id.btnConfirmYes).performClick();
        // Session 4 first asks for confirmation, and Yes swaps the dialog's content to the update
        // layout, which needs a date.
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutSessionUpdate).getVisibility());
        d.findViewById(R.id.btnUpdateConfirm).performClick();
        assertTrue(toast("Please select the completion date"));
        d.findViewById(R.id.datePickerButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months start at zero, so month 2 is March, and the button shows "19-3-2024".
        picker.updateDate(2024, 2, 19);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> ((Button) d.findViewById(R.id.datePickerButton)).getText().toString().equals("19-3-2024")));
        d.findViewById(R.id.btnUpdateConfirm).performClick();
        s = loaded(follow(s));
        // Once the date is sent, session 4 has the background session 1 had at the start.
        assertEquals(0xFF8BB93F, colour(session(s, 4)));

        s.onBackPressed();
        Activity classes = Host.next(s);
        View row = classRow(classes, 1, 0);
        // The class row now counts 3 of 6 completed, shows S6 as the last session, and shows "-"
        // as the next.
        assertEquals("3/6 completed", text(row, R.id.completedSession));
        assertEquals("S6", text(row, R.id.lastSession));
        assertEquals("-", text(row, R.id.nextSession));
    }

    /** A status update, a session list and a class list that get no reply leave their screens as they were. */
    @Test
    public void sessionsAndClassesOutlastRequestsThatGetNoReply() throws Exception {
        Flow.unreachable(APIStrings.GET_TEACHER_MYCLASESS_SESSION_UPDATE);
        Activity s = sessions(myClasses());
        session(s, 5).performClick();
        Dialog d = dialog();
        d.findViewById(R.id.btnMarkDone).performClick();
        settled();
        assertTrue(d.isShowing());
        // With the update unanswered, the dialog stays up and no new session screen is started.
        assertEquals(null, nextStarted(s));

        Flow.unreachable(APIStrings.GET_TEACHER_MYCLASESS_SESSIONLIST);
        s.onBackPressed();
        Activity classes = Host.next(s);
        classRow(classes, 1, 0).findViewById(R.id.btnUpdateNow).performClick();
        Activity empty = Host.next(classes);
        settled();
        // An unanswered session list still leaves the grid with an adapter, but the adapter is
        // empty.
        assertEquals(0, ((AdapterView<?>) empty.findViewById(R.id.storiesGridView)).getAdapter().getCount());

        Flow.unreachable(APIStrings.GET_TEACHER_MYCLASESS);
        empty.onBackPressed();
        Activity none = Host.next(empty);
        settled();
        // An unanswered class list leaves the ListView with no adapter at all.
        assertEquals(null, ((ListView) none.findViewById(R.id.storiesListView)).getAdapter());
    }
}
