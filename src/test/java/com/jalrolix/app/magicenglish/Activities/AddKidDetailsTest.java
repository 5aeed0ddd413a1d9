/*
 * Robolectric tests of AddKidDetails and its QR scanner, driven through Flow helpers against a
 * local backend that is ensured running and reset before each test. In mode 1 the screen adds a
 * new learner with a name and a code; in mode 2 it adds a code for a learner picked in a spinner,
 * reached through the addCode button. The tests cover field checks that stop any upload from
 * starting, server refusal of codes, and failure toasts when the server cannot be reached or
 * answers without error text. They also cover the round trip through the scanner.
 */
package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;
import com.jalrolix.app.magicenglish.Utilities.APIStrings;
import com.satsuware.usefulviews.LabelledSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddKidDetailsTest {

    @Before
    public void server() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    /** A new learner's licence code is refused by the licence server; empty fields are toasted, not sent. */
    @Test
    public void newLearnerCodeIsRefused() throws Exception {
        Activity add = Flow.login("newparent@example.com", "newparent123");
        // A parent with no learners goes straight to the add screen, where the switch to the
        // existing-learner mode is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.addCode).getVisibility());
        Flow.click(add, R.id.submit);
        Flow.toast("Please fill the learner name");
        Flow.type(add, R.id.child_name_type1, "Tara");
        Flow.click(add, R.id.submit);
        Flow.toast("Please fill the licence code");
        // No started service means no upload was queued, so the empty-field checks run before any
        // request.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        Flow.type(add, R.id.activationCodeType1, "ME-1234-5678");
        Flow.click(add, R.id.submit);
        Flow.toast("Invalid licence code");
        // A refused code leaves the screen open for another try.
        assertTrue(!add.isFinishing());
    }

    /** An add that reaches no server, or gets an error page with no error text, toasts the failure in both modes. */
    @Test
    public void failedAddShowsAnError() throws Exception {
        // With ADD_KID unreachable there is no server response, so ServerError returns the
        // fallback text.
        Flow.unreachable(APIStrings.ADD_KID);
        Activity add = Flow.login("newparent@example.com", "newparent123");
        Flow.type(add, R.id.child_name_type1, "Tara");
        Flow.type(add, R.id.activationCodeType1, "ME-1234-5678");
        Flow.click(add, R.id.submit);
        Flow.toast("Adding Learner Failed..");

        // An HTML 500 page has no "error":" key, so the fallback text is shown in mode 2 as well.
        Flow.answers(APIStrings.ADD_KID, 500, "<html><body>Internal Server Error</body></html>");
        add = existingMode();
        Flow.type(add, R.id.activationCodeType2, "ME-8765-4321");
        Flow.click(add, R.id.submit2);
        Flow.toast("Adding Learner Failed..");
    }

    /** A code for an existing learner, chosen in the spinner, is refused the same way; an empty code is toasted. */
    @Test
    public void codeForExistingLearnerIsRefused() throws Exception {
        Activity add = existingMode();
        Flow.click(add, R.id.submit2);
        Flow.toast("Please fill the licence code");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        Flow.type(add, R.id.activationCodeType2, "ME-8765-4321");
        Flow.click(add, R.id.submit2);
        Flow.toast("Invalid licence code");
    }

    /** A scanned code comes back into the code field of the same mode, with the learner list kept. */
    @Test
    public void scannedCodeReturnsToItsField() throws Exception {
        // Robolectric has no camera by default; the feature flag, one back-facing camera and the
        // camera permission let the scanner select and start it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Activity add = existingMode();
        Flow.click(add, R.id.qrCodeType2);
        QRCodeDecoderActivity scanner = (QRCodeDecoderActivity) Flow.follow(add);
        // A read starts a new AddKidDetails and finishes the scanner; follow returns that new
        // instance.
        scanner.onQRCodeRead("ME-QR-0042", new PointF[]{new PointF(1, 1), new PointF(9, 9)});
        Activity back = Flow.follow(scanner);
        assertEquals("ME-QR-0042", ((EditText) back.findViewById(R.id.activationCodeType2)).getText().toString());
        assertEquals(View.VISIBLE, back.findViewById(R.id.type2).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.type1).getVisibility());
        Spinner spinner = ((LabelledSpinner) back.findViewById(R.id.child_name_type2)).getSpinner();
        // Two spinner entries with Meera at position 1 show that the learner list survived the
        // trip through the scanner.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Meera", spinner.getAdapter().getItem(1).toString());

        // Switching to mode 1 and scanning again checks that the code lands in activationCodeType1
        // this time.
        Flow.click(back, R.id.addChildAndCode);
        Flow.click(back, R.id.qrCodeType1);
        scanner = (QRCodeDecoderActivity) Flow.follow(back);
        // An empty points array is enough because the scanner ignores the points.
        scanner.onQRCodeRead("ME-QR-0001", new PointF[0]);
        back = Flow.follow(scanner);
        assertEquals("ME-QR-0001", ((EditText) back.findViewById(R.id.activationCodeType1)).getText().toString());
        assertEquals(View.VISIBLE, back.findViewById(R.id.type1).getVisibility());
    }

    /** From the parent home's add button, the existing-learner mode with Meera chosen. */
    private static Activity existingMode() throws Exception {
        Activity home = Flow.login("parent@example.com", "parent123");
        // Expects the parent's two learners in the home list before opening the add screen, so the
        // spinner has learners to offer.
        Flow.rows(home.findViewById(R.id.childList), 2);
        Flow.click(home, R.id.addChild);
        Activity add = Flow.follow(home);
        Flow.click(add, R.id.addCode);
        assertEquals(View.VISIBLE, add.findViewById(R.id.type2).getVisibility());
        ((LabelledSpinner) add.findViewById(R.id.child_name_type2)).getSpinner().setSelection(1);
        return add;
    }
}
