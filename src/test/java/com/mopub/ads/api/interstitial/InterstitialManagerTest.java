/*
 * Tests InterstitialManager's per-placement loads. The load helper hands the manager a placement,
 * a callback recording loaded, failed, shown and closed, and the loader configs to try in order.
 * getAvailable reports a placement's state: negative when free, 0 while loading, 1 while a loaded
 * ad waits. Each test uses its own placement because the manager is a singleton.
 */
package com.mopub.ads.api.interstitial;

import android.os.Looper;

import com.mopub.ads.api.interstitial.advance.LoaderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.InterstitialCallback;
import unnamed.InterstitialManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {

    private final InterstitialManager manager = InterstitialManager.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Set by onAdLoaded so the test can show the ad it received.
     */
    private InterstitialManager.InterstitialAd loaded;

    private int load(String placement, LoaderConfig... configs) {
        return manager.load(placement, new InterstitialCallback() {
            @Override
            public void onAdLoaded(InterstitialManager.InterstitialAd ad) {
                events.add("loaded");
                loaded = ad;
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }

            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        }, new ArrayList<>(Arrays.asList(configs)));
    }

    @Test
    public void loadedAdWaitsForItsPlacementUntilShown() {
        assertTrue(manager.getAvailable("placement_shown") < 0);
        load("placement_shown", new LoaderConfig("admob_int", ""), new LoaderConfig("admob_int", "admob-key"));
        // The load is pending as soon as load returns and resolves only when the looper idles; the
        // first config, with its empty key, is passed over for the second.
        assertEquals(0, manager.getAvailable("placement_shown"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getAvailable("placement_shown"));

        // Showing consumes the ad and frees the placement; shown and closed both arrive after
        // idling.
        loaded.show(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events);
        assertTrue(manager.getAvailable("placement_shown") < 0);
    }

    @Test
    public void loadWhoseConfigsAllFailLeavesThePlacementFree() {
        load("placement_failed", new LoaderConfig("admob_int", ""), new LoaderConfig("facebook_int", ""));
        assertEquals(0, manager.getAvailable("placement_failed"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both configs fail, yet the callback receives a single failed.
        assertEquals(Arrays.asList("failed"), events);
        assertTrue(manager.getAvailable("placement_failed") < 0);
    }

    @Test
    public void releasedLoadStaysSilent() {
        int id = load("placement_released", new LoaderConfig("admob_int", "admob-key"));
        // Releasing by the id that load returned stops delivery: no callback fires, and the
        // placement is free again.
        manager.release(id);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new ArrayList<String>(), events);
        assertTrue(manager.getAvailable("placement_released") < 0);
    }
}
