/*
 * Tests for the in-app recognition-update screen, always opened the way a user reaches it: an
 * EquationResultActivity is built with failed and show-hint extras, its hint is tapped, and the
 * intent it started is used to build the update screen. They cover the checkbox and enable button,
 * the layout_first, layout_two and layout_three stages as the scan runs on stepped looper time,
 * and the interstitial count for RECOGNITION_UPDATE_PLACEMENT. They also cover the warning look
 * chosen by the failed flag.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.photomath.calculate.microblink.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import unnamed.AdConfig;
import unnamed.InterstitialManager;
import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognitionUpdateInsideActivityTest {

    /**
     * Moves the clock in 50 ms slices so paused animation frames run as time passes; lengths round
     * up to the next multiple of 50.
     */
    private static void idleFor(long millis) {
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Opens the screen the way the app does: a tap on the hint of a solved or failed result.
     */
    private static ActivityController<RecognitionUpdateInsideActivity> openFromResultHint(boolean failed) {
        // The failed flag decides which look the opened screen takes, as
        // errorExtraGivesTheWarningLook... shows.
        Intent extras = new Intent().putExtra(EquationResultActivity.EXTRA_IS_FAILED, failed).putExtra(EquationResultActivity.EXTRA_SHOW_HINT, true);
        ActivityController<EquationResultActivity> result = Robolectric.buildActivity(EquationResultActivity.class, extras).setup();
        result.get().findViewById(R.id.tv_hint).performClick();
        // The result screen is destroyed first; the intent it started stays recorded on its shadow
        // and is read afterwards.
        result.destroy();
        return Robolectric.buildActivity(RecognitionUpdateInsideActivity.class, shadowOf(result.get()).getNextStartedActivity()).setup();
    }

    @Test
    public void enableScansThenShowsDoneAndTheInterstitial() {
        ShadowChoreographer.setPaused(true);
        ActivityController<RecognitionUpdateInsideActivity> controller = openFromResultHint(false);
        RecognitionUpdateInsideActivity activity = controller.get();
        idleFor(100);
        // 100 ms after opening, one interstitial is available for the placement and the ad
        // container holds one child.
        assertEquals(1, InterstitialManager.getInstance().getAvailable(AdConfig.RECOGNITION_UPDATE_PLACEMENT));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_ad)).getChildCount());

        // Unchecking the box first means the enable tap leaves the flag false, yet it still moves
        // on from layout_first to layout_two.
        activity.findViewById(R.id.iv_enable_auto_update).performClick();
        assertEquals(R.drawable.ic_update_checkboxoff, shadowOf(((ImageView) activity.findViewById(R.id.iv_enable_auto_update)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.tv_enable).performClick();
        assertFalse(PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", false));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_first).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_two).getVisibility());

        // At 5 s into the scan layout_three is still hidden; by 8.1 s it shows, close is hidden,
        // the state reads 100%, and the available count has dropped below zero.
        idleFor(5000);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_three).getVisibility());
        idleFor(3100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_three).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_close).getVisibility());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_scan_state)).getText().toString());
        assertTrue(InterstitialManager.getInstance().getAvailable(AdConfig.RECOGNITION_UPDATE_PLACEMENT) < 0);

        // Done is the way out once the scan ends.
        activity.findViewById(R.id.tv_done).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void errorExtraGivesTheWarningLookAndEnableStoresTheFlag() {
        // With failed set, the button reads "Fix", the title warns that data is out of date, the
        // description shows and the icon is the warning drawable.
        ActivityController<RecognitionUpdateInsideActivity> controller = openFromResultHint(true);
        RecognitionUpdateInsideActivity activity = controller.get();
        assertEquals("Fix", ((TextView) activity.findViewById(R.id.tv_enable)).getText().toString());
        assertEquals("Recognition data is out of date", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_title_desc).getVisibility());
        assertEquals(R.drawable.ico_warning, shadowOf(((ImageView) activity.findViewById(R.id.iv_first)).getDrawable()).getCreatedFromResId());

        // With the box left checked, enable stores the flag as true.
        activity.findViewById(R.id.tv_enable).performClick();
        assertTrue(PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", false));
        controller.destroy();
    }

    @Test
    public void closingDuringTheScanEndsIt() {
        // Frames are paused so the scan advances only with idleFor.
        ShadowChoreographer.setPaused(true);
        ActivityController<RecognitionUpdateInsideActivity> controller = openFromResultHint(false);
        RecognitionUpdateInsideActivity activity = controller.get();
        idleFor(100);
        activity.findViewById(R.id.tv_enable).performClick();
        idleFor(3000);
        // Closing 3 s into the scan and then running 5 s more leaves layout_three hidden and close
        // visible, so the scan's later steps must not run after the screen ends.
        activity.findViewById(R.id.iv_close).performClick();
        controller.destroy();

        idleFor(5000);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_three).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_close).getVisibility());
    }
}
