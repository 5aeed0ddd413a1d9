package com.jalrolix.app.magicenglish.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.jalrolix.app.magicenglish.Host;
import com.jalrolix.app.magicenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensLoginAndMarksEmptyFields() throws Exception {
        Activity login = Host.launcher();
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.signIn).performClick();

        int red = login.getResources().getColor(android.R.color.holo_red_dark);
        assertEquals(red, ((EditText) login.findViewById(R.id.userName)).getCurrentHintTextColor());
        assertEquals(red, ((EditText) login.findViewById(R.id.password)).getCurrentHintTextColor());
        assertEquals("Enter the missing fields.", ShadowToast.getTextOfLatestToast());
    }
}
