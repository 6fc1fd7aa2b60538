/*
 * Robolectric tests for NotificationActionReceiver. Each one builds the notification button
 * broadcast, calls onReceive on the application, and checks either the activity start Robolectric
 * recorded or the running MainActivity's pager. Buttons 1 to 4 map to MainActivity's tabs, with a
 * delay only for button 4. Button 5 opens a link, or else the main screen, but only while
 * MainActivity.isActive is false. isActive is static and shared across tests, so the @After hook
 * resets it and destroys any activity that was built.
 */
package com.base.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.smart.photomath.calculate.microblink.calculator.R;
import com.smart.photomath.calculate.microblink.calculator.ui.activity.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppStatus;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @After
    public void closeMainScreen() {
        if (main != null) {
            main.destroy();
        }
        // The static flag would otherwise carry into the next test and change button 5's outcome.
        MainActivity.isActive = false;
    }

    private static Intent button(int id) {
        return new Intent("com.smart.photomath.calculate.microblink.calculator.notification.ButtonClick").putExtra("ButtonId", id);
    }

    private static void assertMainScreen(int tab, Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(tab, started.getIntExtra("NOTIFICATION_SELECT_TAB", -1));
    }

    private Intent click(Intent intent) {
        new NotificationActionReceiver().onReceive(app, intent);
        // Returns and consumes the oldest recorded activity start, or null when nothing was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void buttonsOneToFourOpenMainScreenOnTheirTab() {
        int[] tabs = {MainActivity.tabNormal, MainActivity.tabCalculator, MainActivity.tabEquation, MainActivity.tabCamera};
        for (int id = 1; id <= 4; id++) {
            Intent started = click(button(id));
            assertMainScreen(tabs[id - 1], started);
            // Button 4 carries a 500 ms delay extra; buttons 1 to 3 carry none, which reads as the
            // default 0.
            assertEquals(id == 4 ? 500 : 0, started.getIntExtra("NOTIFICATION_SELECT_TAB_DELAY", 0));
        }
    }

    @Test
    public void buttonsSwitchTheRunningMainScreensTab() {
        // setup drives the activity through create, start and resume, so the receiver sees a
        // running main screen.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.layout_content_container);
        click(button(3));
        // The tab switch is posted to the main looper, so the looper must idle before the pager
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.tabEquation, pager.getCurrentItem());

        click(button(4));
        // After 999 ms the camera tab is still not selected. One more millisecond, 1000 ms in
        // total, makes the switch land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(MainActivity.tabEquation, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.tabCamera, pager.getCurrentItem());
    }

    @Test
    public void buttonFiveOpensLinkOrMainScreenOnlyWhileAppNotReady() {
        Intent withLink = button(5).putExtra(AppStatus.EXTRA_OPEN_LINK, true)
                .putExtra(AppStatus.EXTRA_LINK, "https://example.com/page");
        Intent started = click(withLink);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/page"), started.getData());

        // Without EXTRA_LINK, button 5 falls back to the main screen with no select-tab extra,
        // which reads as -1.
        assertMainScreen(-1, click(button(5).putExtra(AppStatus.EXTRA_OPEN_LINK, true)));

        MainActivity.isActive = true;
        // With the main screen active, button 5 starts nothing even when a link is given.
        assertNull(click(withLink));
    }
}
