/*
 * Tests of the settings screen's two toggle rows, each flipping a boolean in the "prefs"
 * SharedPreferences and showing it as a checkbox drawable. The toolbar row appears only when a
 * remote_config switch is on, and each of its toggles posts a ToolbarSwitchEvent on the default
 * EventBus. The shared controller is replaced by every launch and ended in tearDown. tearDown also
 * unregisters the event counter so it cannot leak into later tests on the default bus.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.smart.photomath.calculate.microblink.calculator.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ToolbarSwitchEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    public static class ToolbarEvents {
        int count;

        @Subscribe
        public void onEvent(ToolbarSwitchEvent event) {
            count++;
        }
    }

    private ActivityController<SettingActivity> controller;
    private final ToolbarEvents toolbarEvents = new ToolbarEvents();

    @After
    public void tearDown() {
        // Every test calls launch, so controller is set here.
        controller.destroy();
        if (EventBus.getDefault().isRegistered(toolbarEvents)) {
            EventBus.getDefault().unregister(toolbarEvents);
        }
    }

    @Test
    public void toolbarRowShownOnlyWhenItsRemoteSwitchIsOn() {
        // Visibility is read as the screen is created, so the switch only takes effect on a fresh
        // launch.
        assertEquals(View.GONE, launch().findViewById(R.id.layout_toolbar).getVisibility());
        remoteConfig().edit().putBoolean("", true).commit();
        assertEquals(View.VISIBLE, launch().findViewById(R.id.layout_toolbar).getVisibility());
    }

    @Test
    public void rowsToggleTheirFlagAndCheckBoxAndToolbarRowPostsItsEvent() {
        remoteConfig().edit().putBoolean("", true).commit();
        EventBus.getDefault().register(toolbarEvents);
        SettingActivity activity = launch();
        // With empty prefs the toolbar box starts on and the recognition-update box off.
        assertEquals(R.drawable.ic_check_box_on, checkBox(activity, R.id.iv_toolbar));
        assertEquals(R.drawable.ic_check_box_off, checkBox(activity, R.id.iv_recognition_update));

        // Each toolbar tap flips NOTIFICATION_ENABLED, swaps the drawable and posts one event, so
        // two taps give a count of 2.
        activity.findViewById(R.id.layout_toolbar).performClick();
        assertFalse(prefs().getBoolean("NOTIFICATION_ENABLED", true));
        assertEquals(R.drawable.ic_check_box_off, checkBox(activity, R.id.iv_toolbar));
        assertEquals(1, toolbarEvents.count);
        activity.findViewById(R.id.layout_toolbar).performClick();
        assertTrue(prefs().getBoolean("NOTIFICATION_ENABLED", false));
        assertEquals(R.drawable.ic_check_box_on, checkBox(activity, R.id.iv_toolbar));
        assertEquals(2, toolbarEvents.count);

        // This row flips ENABLE_RECOGNITION_UPDATE only; the count staying at 2 shows it posts no
        // toolbar event.
        activity.findViewById(R.id.layout_recognition_update).performClick();
        assertTrue(prefs().getBoolean("ENABLE_RECOGNITION_UPDATE", false));
        assertEquals(R.drawable.ic_check_box_on, checkBox(activity, R.id.iv_recognition_update));
        activity.findViewById(R.id.layout_recognition_update).performClick();
        assertFalse(prefs().getBoolean("ENABLE_RECOGNITION_UPDATE", true));
        assertEquals(R.drawable.ic_check_box_off, checkBox(activity, R.id.iv_recognition_update));
        assertEquals(2, toolbarEvents.count);
    }

    private SettingActivity launch() {
        // Ends any earlier screen so only one is live and tearDown has exactly one to destroy.
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        return controller.get();
    }

    private static int checkBox(SettingActivity activity, int id) {
        // Compares checkbox state by the resource id the drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private static SharedPreferences remoteConfig() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }
}
