/*
 * Starts the app three times through the manifest's launcher intent to check the splash screen.
 * The first start asks for consent and moves straight to home, a later start moves to home after a
 * delay, and a start left by back never does. The "privacycheck" flag, in preferences named after
 * the package, carries the consent from one launch to the next.
 */
package com.draladex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.trendx.everest.mountain.everestphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

/** Starts the app as Android would: the launcher activity of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Class.forName returns an untyped Class, so the cast to an Activity type is unchecked; setup
     * drives the activity through its start-up lifecycle.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup();
    }

    @Test
    public void firstRunAsksForConsentThenLaterRunsOpenHomeAfterTheDelay() throws Exception {
        Activity splash = launch().get();
        assertEquals(SplashScreen.class, splash.getClass());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacyLayout).getVisibility());

        // Accepting stores privacycheck and opens home at once, with no delay.
        splash.findViewById(R.id.getstart).performClick();
        assertTrue(splash.getSharedPreferences(splash.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("privacycheck", false));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        Activity later = launch().get();
        assertEquals(View.GONE, later.findViewById(R.id.privacyLayout).getVisibility());
        // Polls for up to 10000 ms until the splash finishes on its own after the delay.
        Device.idleUntil(later::isFinishing, 10000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());

        // Waits for earlier pool tasks to drain and records the completed count, so a count above
        // delaysDone marks the third launch's delay as run.
        ThreadPoolExecutor delays = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Device.idleUntil(() -> delays.getActiveCount() == 0, 10000);
        long delaysDone = delays.getCompletedTaskCount();
        Activity left = launch().get();
        // Back before the delay ends; once the delay runs and the looper idles, home must not be
        // started.
        left.onBackPressed();
        Device.idleUntil(() -> delays.getCompletedTaskCount() > delaysDone, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
