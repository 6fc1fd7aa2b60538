/*
 * Robolectric tests of the recognition-update screen that the keep-alive service opens. Each test
 * sets the feature flag through PrefsUtils, creates the service so that it starts the screen, and
 * builds the activity from the intent it started. The tests then drive the screen by clicks,
 * window focus and main-looper time advanced in steps. They check the progress bar timing, the
 * stored last-update time, the menu, and how back and the remote_config preferences govern
 * leaving.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.service.KeepAliveService;
import com.smart.photomath.calculate.microblink.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognitionUpdateActivityTest {

    /**
     * Advances the clock in 50 ms slices so that animation frames due inside each slice run; a
     * length that isn't a multiple of 50 rounds up, e.g. 75 gives two slices, 100 ms.
     */
    private static void idleFor(long millis) {
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The screen KeepAliveService starts as it is created, or null.
     */
    private static Intent startedByKeepAlive() {
        // Creating and destroying the service is what may start the screen; getNextStartedActivity
        // pops the application's recorded starts, so each call sees only a start it has not
        // already seen.
        Robolectric.buildService(KeepAliveService.class).create().destroy();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ActivityController<RecognitionUpdateActivity> launch() {
        // The flag goes in before the service is created, because the service reads it as it is
        // created.
        PrefsUtils.put("ENABLE_RECOGNITION_UPDATE", true);
        return Robolectric.buildActivity(RecognitionUpdateActivity.class, startedByKeepAlive()).setup();
    }

    @Test
    public void keepAliveStartsItWhileEnabledAndProgressToFullStoresTheUpdateOfToday() {
        // With the flag not yet set, the service starts nothing, which shows the start depends on
        // it.
        assertNull(startedByKeepAlive());
        // With the choreographer paused, frames run only as idleFor moves the clock, so the bar
        // advances at a pace the test controls.
        ShadowChoreographer.setPaused(true);
        ActivityController<RecognitionUpdateActivity> controller = launch();
        RecognitionUpdateActivity activity = controller.get();
        // The screen is started from a service rather than an activity, so its intent must carry
        // NEW_TASK.
        assertTrue((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The timings below count from this focus report.
        activity.onWindowFocusChanged(true);
        idleFor(4000);
        assertTrue(((ProgressBar) activity.findViewById(R.id.pb_update)).getProgress() < 100);
        assertEquals(0L, PrefsUtils.getLong("LAST_RECOGNITION_UPDATE_TIME", 0L));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_ad)).getChildCount());

        // In total 4000 + 3500 = 7500 ms fills the bar to 100%, and only then is a nonzero
        // last-update time stored.
        idleFor(3500);
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_update)).getProgress());
        assertTrue(PrefsUtils.getLong("LAST_RECOGNITION_UPDATE_TIME", 0L) > 0);
        controller.destroy();
        // The flag is still on, yet a fresh service start opens nothing once today's update time
        // is stored.
        assertNull(startedByKeepAlive());
    }

    @Test
    public void menuTogglesTheFlagAndBackLeavesUnlessItsSwitchIsOn() {
        ActivityController<RecognitionUpdateActivity> controller = launch();
        RecognitionUpdateActivity activity = controller.get();
        View menu = activity.findViewById(R.id.tv_menu);
        // While the flag is on, the opened menu reads "Disable"; tapping that text turns the flag
        // off and hides the menu.
        activity.findViewById(R.id.iv_menu).performClick();
        assertEquals("Disable", ((TextView) menu).getText().toString());
        menu.performClick();
        assertFalse(PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", true));
        assertEquals(View.GONE, menu.getVisibility());

        activity.findViewById(R.id.iv_menu).performClick();
        assertEquals("Enable", ((TextView) menu).getText().toString());
        // With the menu open, back first closes the menu and leaves the screen open.
        activity.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(activity.isFinishing());

        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putBoolean("Hesav1N3dbKjlfFMYBaMD4QrdRMNh1dvtC3vFStsEIg=", true).commit();
        // With this remote switch on, back does not finish the screen; only the exit layout does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.layout_exit).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();

        // Once remote_config is cleared, a fresh screen finishes on the first back press.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().clear().commit();
        controller = launch();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void leavingBeforeTheBarIsFullStoresNoUpdate() {
        ShadowChoreographer.setPaused(true);
        ActivityController<RecognitionUpdateActivity> controller = launch();
        controller.get().onWindowFocusChanged(true);
        idleFor(3000);
        controller.get().findViewById(R.id.layout_exit).performClick();
        controller.destroy();

        // The clock runs 5 s past an exit at 3 s, well beyond when the bar would fill, so no time
        // is stored only if the progress stops with the screen.
        idleFor(5000);
        assertEquals(0L, PrefsUtils.getLong("LAST_RECOGNITION_UPDATE_TIME", 0L));
    }
}
