/*
 * Exercises the foreground toolbar service grolarce and KeepAliveService under Robolectric. Each
 * toolbar test turns the toolbar switch on in the remote_config preferences, builds and creates
 * the service, and then inspects the last foreground notification the shadow recorded. Timed
 * behaviour is driven by advancing the paused main looper's clock with idleFor rather than by
 * sleeping, so the two-second and half-hour reposts fire deterministically. Started services are
 * read from the shadow application and cleared on every read, so each assertion sees only the
 * starts since the previous one. The @After hook destroys any toolbar still alive so one test's
 * service cannot post into the next.
 */
package com.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.smart.photomath.calculate.microblink.calculator.R;
import com.smart.photomath.calculate.microblink.calculator.ui.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.PrefsUtils;
import unnamed.StartRefreshEvent;
import unnamed.StopRefreshEvent;
import unnamed.ToolbarSwitchEvent;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the toolbar built by createToolbar; null when none is live, which lets
     * destroyToolbar be called twice.
     */
    private ServiceController<grolarce> toolbar;

    @After
    public void destroyToolbar() {
        // The null check lets destroyToolbar run both from a test and as the @After hook,
        // including after a test that never created a toolbar.
        if (toolbar != null) {
            toolbar.destroy();
        }
        // Clearing the field turns the hook into a no-op after an explicit destroy, so
        // destroyedServicesRestartThemselvesWhileEnabled does not destroy the same service twice.
        toolbar = null;
    }

    private void setToolbarSwitch(boolean on) {
        // commit writes synchronously, so the service sees the new value on its next read; apply
        // could leave the write pending.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putBoolean("", on).commit();
    }

    private Notification createToolbar() {
        // The switch is set before create so the service starts in the enabled state every toolbar
        // test assumes.
        setToolbarSwitch(true);
        toolbar = Robolectric.buildService(grolarce.class).create();
        return foreground();
    }

    private Notification foreground() {
        // Tests read null as "not in foreground" and compare identity to detect a repost, since
        // each repost yields a new Notification object.
        return shadowOf(toolbar.get()).getLastForegroundNotification();
    }

    private static void idleFor(Duration duration) {
        // The paused main looper runs only tasks due within the given span, so idleFor(31 min)
        // runs every delayed post up to that point and nothing later.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Maps each started-service intent to its class name and then clears the record, so
     * consecutive calls report disjoint sets of starts.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        shadowOf(app).clearStartedServices();
        return names;
    }

    @Test
    public void toolbarIsForegroundWithFourButtonsOpeningTheirTabs() {
        Notification notification = createToolbar();
        assertEquals(R.layout.layout_forground_toolbar, notification.contentView.getLayoutId());
        // apply inflates the RemoteViews into a real view tree whose click intents can then be
        // fired.
        View toolbarView = notification.contentView.apply(app, null);
        // buttons[i] pairs with tabs[i]: the container opens the normal tab, and the three icons
        // open the calculator, equation and camera tabs.
        int[] buttons = {R.id.layout_notification_container, R.id.iv_notfi_f, R.id.iv_notfi_x, R.id.iv_notfi_ca};
        int[] tabs = {MainActivity.tabNormal, MainActivity.tabCalculator, MainActivity.tabEquation, MainActivity.tabCamera};
        for (int i = 0; i < buttons.length; i++) {
            toolbarView.findViewById(buttons[i]).performClick();
            // Idling lets any work posted by the click run before the started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The tab reaches MainActivity as the NOTIFICATION_SELECT_TAB extra; -1 marks a
            // missing extra.
            assertEquals(tabs[i], shadowOf(app).getNextStartedActivity().getIntExtra("NOTIFICATION_SELECT_TAB", -1));
        }
    }

    @Test
    public void settingsSwitchHidesAndShowsNotification() {
        createToolbar();
        // With NOTIFICATION_ENABLED off, the ToolbarSwitchEvent makes the service leave
        // foreground; idling past the half-hour refresh shows that no pending repost brings the
        // notification back.
        PrefsUtils.put("NOTIFICATION_ENABLED", false);
        EventBus.getDefault().post(new ToolbarSwitchEvent());
        idleFor(Duration.ofMinutes(31));
        assertNull(foreground());

        // Re-enabling takes effect at once: no idling is needed before the notification is back.
        PrefsUtils.put("NOTIFICATION_ENABLED", true);
        EventBus.getDefault().post(new ToolbarSwitchEvent());
        assertNotNull(foreground());
    }

    @Test
    public void refreshRepostsAfterTwoSecondsThenEachHalfHourUntilStopped() {
        // Trace: posted at t = 0; at 1999 ms it is still current; at 2000 ms the first refresh
        // reposts, and again 30 minutes later.
        Notification posted = createToolbar();
        idleFor(Duration.ofMillis(1999));
        assertSame(posted, foreground());
        idleFor(Duration.ofMillis(1));
        // The assignment inside the assertion runs after the first argument is evaluated, so
        // posted supplies the old notification to the comparison and holds the new one afterwards.
        assertNotSame(posted, posted = foreground());
        idleFor(Duration.ofMinutes(30));
        assertNotSame(posted, posted = foreground());

        // StopRefreshEvent cancels the schedule: 31 minutes, longer than one period, pass with no
        // repost.
        EventBus.getDefault().post(new StopRefreshEvent());
        idleFor(Duration.ofMinutes(31));
        assertSame(posted, foreground());

        // StartRefreshEvent restarts the schedule with the same two-second first delay.
        EventBus.getDefault().post(new StartRefreshEvent());
        idleFor(Duration.ofSeconds(2));
        assertNotSame(posted, foreground());
    }

    @Test
    public void destroyedServicesRestartThemselvesWhileEnabled() {
        createToolbar();
        // Clears the starts made while creating, so only the restart caused by destroy is counted.
        shadowOf(app).clearStartedServices();
        destroyToolbar();
        assertEquals(Arrays.asList(grolarce.class.getName()), startedServices());

        createToolbar();
        // With the switch off before destroy, the toolbar does not restart itself.
        setToolbarSwitch(false);
        destroyToolbar();
        assertEquals(Arrays.asList(), startedServices());

        // KeepAliveService restarts itself on destroy with no switch involved.
        Robolectric.buildService(KeepAliveService.class).create().destroy();
        assertEquals(Arrays.asList(KeepAliveService.class.getName()), startedServices());
    }

    @Test
    public void appStartStartsKeepAliveAndToolbarOnlyWhenSwitchedOn() {
        String keepAlive = KeepAliveService.class.getName();
        // The runner created the application before the test, and that start-up started only
        // KeepAliveService because the toolbar switch was still off.
        assertEquals(Arrays.asList(keepAlive), startedServices());

        setToolbarSwitch(true);
        // Running onCreate a second time repeats start-up, now with the switch on, so both
        // services start in that order.
        app.onCreate();
        assertEquals(Arrays.asList(keepAlive, grolarce.class.getName()), startedServices());

        PrefsUtils.put("NOTIFICATION_ENABLED", false);
        // With a running KeepAliveService registered in the shadow ActivityManager and
        // NOTIFICATION_ENABLED false, the next start-up starts nothing at all.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.process = app.getPackageName();
        running.service = new ComponentName(app, KeepAliveService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Arrays.asList(running));
        app.onCreate();
        assertEquals(Arrays.asList(), startedServices());
    }
}
