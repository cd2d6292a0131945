/*
 * Checks that an exception handed to ACRA's reporter shows the crash toast and starts an
 * ACTION_SEND email to the configured address, whose text carries the exception message.
 * ActivityMain is set up first so the app is running when the report is made.
 */
package com.dallebex.mezuzahguide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.TheSaberTeam.MezuzahGuide.R;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void aCrashShowsTheToastAndEmailsAReport() throws Exception {
        Robolectric.buildActivity(ActivityMain.class).setup();
        ACRA.getErrorReporter().handleException(new IllegalStateException("crash under test"));

        Intent email = null;
        // The report is sent off the main thread, so the loop polls up to 250 times at 20 ms,
        // idling the main looper each time so the posted toast and start run; the start is read
        // from the application's shadow.
        for (int i = 0; i < 250 && email == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"crash-reports@developer.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("crash under test"));
    }
}
