/*
 * Checks that SplashActivity shows its version text and starts MainActivity exactly four seconds
 * after it was built, with only the NEW_TASK and CLEAR_TASK flags set, and that pressing back
 * during the splash leaves no activity started even after the delay has passed.
 */
package com.weltatra.techsol.epstechnicalengineeringservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.weltatra.techsol.epstechnicalengineeringservices.activities.MainActivity;
import com.weltatra.techsol.epstechnicalengineeringservices.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsVersionThenOpensMainActivityAfterFourSeconds() {
        // Taken before setup so the time setup itself uses counts toward the delay; if setup took
        // 30 ms, the idleFor below advances 3969 ms, to 1 ms before the four seconds.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("v 1.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 3999 - SystemClock.uptimeMillis()));
        assertNull(app.getNextStartedActivity());
        // One more millisecond reaches four seconds, when the start must have been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Flags are compared exactly, so any extra flag on the intent fails this.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void backDuringSplashCancelsTheStart() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        // Five seconds passes the four-second delay, so a start that back did not cancel would
        // have been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
