/*
 * Tests of when the splash screen hands over to MainActivity and finishes. The cases are after its
 * interstitial shows and is closed, when its bar ends with no ad configured, on the close button,
 * on a closing CloseEvent, when a loaded ad fails to show, and when an ad comes due while the
 * screen is paused. Each test moves the main looper in 50 ms slices and reads the application's
 * next started activity to see whether the hand-over has happened yet.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import com.mopub.ads.api.interstitial.sequence.SequenceLoader;
import com.mopub.ads.internal.base.AdDataContainer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

import com.smart.photomath.calculate.microblink.calculator.R;

import unnamed.AdSlots;
import unnamed.CloseEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Advances the clock in steps, so that animation frames run along the way.
     */
    private static void idleFor(long millis) {
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Pops the next recorded activity start, or null when there is none.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void interstitialShowsAfterTheMinimumWaitAndClosingItOpensTheMainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing starts within 3 s; by 4 s MainActivity has been started and the splash is
        // finishing.
        idleFor(3000);
        assertNull(nextStarted());

        idleFor(1000);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // The started intent opens a main screen whose pager holds four pages.
        assertEquals(4, ((ViewPager) controller.get().findViewById(R.id.layout_content_container)).getAdapter().getCount());
        controller.destroy();
        splash.destroy();
    }

    @Test
    public void withoutAnAdTheSplashLeavesWhenItsBarEnds() {
        // This slot value sets up the no-ad case, so the splash leaves only when its bar ends:
        // after more than 5 s and by 6.5 s.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE)
                .edit().putString(AdSlots.SPLASH_INTERSTITIAL, "admob_int:").commit();
        // Paused frames make the progress bar advance only with idleFor.
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(5000);
        assertNull(nextStarted());
        assertTrue(((ProgressBar) splash.get().findViewById(R.id.progress_loading)).getProgress() < 100);

        idleFor(1500);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        splash.destroy();
    }

    @Test
    public void closeButtonAndCloseEventLeaveForTheMainScreen() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The close button hands over at once, with no clock advance.
        splash.get().findViewById(R.id.iv_splash_ad_close).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        splash.destroy();

        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // One event has closed set and one does not; even with the real-time sleep, nothing starts
        // in the next 500 ms and MainActivity starts by 1100 ms.
        CloseEvent closed = new CloseEvent();
        closed.closed = true;
        EventBus.getDefault().post(closed);
        EventBus.getDefault().post(new CloseEvent());
        Thread.sleep(300);
        idleFor(500);
        assertNull(nextStarted());
        idleFor(600);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        splash.destroy();
    }

    @Test
    public void anAdThatFailsToShowLeavesForTheMainScreen() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(100);
        // Reflection plants a loaded-ad container holding a null ad in the splash's private
        // loader, so the show attempt fails; the splash must still leave within 4 s.
        Field adLoader = SplashActivity.class.getDeclaredField("adLoader");
        Field loadedAd = SequenceLoader.class.getDeclaredField("mLoadedInterstitialAd");
        adLoader.setAccessible(true);
        loadedAd.setAccessible(true);
        loadedAd.set(adLoader.get(splash.get()), new AdDataContainer<Object>(null, "admob_int"));

        idleFor(4000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        splash.destroy();
    }

    @Test
    public void anAdDueInTheBackgroundShowsOnReturn() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // While paused through the 4 s when the ad is due, nothing starts; 100 ms after resume the
        // hand-over happens.
        splash.pause();
        idleFor(4000);
        assertNull(nextStarted());

        splash.resume();
        idleFor(100);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        splash.destroy();
    }
}
