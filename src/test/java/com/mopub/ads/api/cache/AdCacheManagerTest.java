/*
 * Drives the AdCacheManager singleton through preload, lookup, expiry and removal. preloadAd
 * reports through IAdCacheEventListener and completes its load when the main looper runs, so tests
 * idle the looper before checking the cache. Because the manager is shared across tests, each test
 * uses its own placement ids so entries cannot leak into other tests' assertions.
 */
package com.mopub.ads.api.cache;

import android.content.Context;
import android.os.Looper;

import com.mopub.ads.internal.base.GoogleAd;
import com.mopub.ads.internal.cache.base.AdCacheContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AdCacheManager manager = AdCacheManager.getInstance();
    /**
     * Listener callbacks are recorded in order as short strings, so a whole sequence is checked
     * with one assertEquals.
     */
    private final List<String> events = new ArrayList<>();

    private final IAdCacheEventListener listener = new IAdCacheEventListener() {
        @Override
        public void onStartLoad(String adType) {
            events.add("start:" + adType);
        }

        @Override
        public void onAdLoaded(Object adData, String adType) {
            events.add("loaded:" + adType);
        }

        @Override
        public void onAdLoadFail(Exception e) {
            events.add("failed");
        }
    };

    @Test
    public void preloadedAdIsFoundByPlacementAndRemoved() {
        manager.preloadAd(context, "admob", "placement_a", "admob-key", listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("start:admob", "loaded:admob"), events);
        assertTrue(manager.hasValidAdCache("placement_a", "admob"));
        // With the last argument false the lookup is bound to the placement, and placement_b has
        // nothing; with true it falls back to any cached admob ad, here the one loaded for
        // placement_a.
        assertNull(manager.getCachedAd("admob", "placement_b", false));
        AdCacheContainer cached = manager.getCachedAd("admob", "placement_b", true);
        assertEquals("placement_a", cached.getPlacementId());
        assertTrue(cached.getAdData() instanceof GoogleAd);

        // Removal goes by the container, so it drops the entry of its own placement, placement_a,
        // not the placement it was looked up with.
        manager.removeCachedAd(cached);
        assertFalse(manager.hasCachedAd("placement_a"));
    }

    @Test
    public void expiredAdIsNotServed() throws InterruptedException {
        manager.preloadAd(context, "adx", "placement_c", "adx-key", null);
        // The adx cache time is cut to 1 ms before the load completes; the 10 ms sleep then
        // outlasts it on the wall clock, which the looper's clock does not control.
        manager.updateMaxCacheTime("adx", 1L);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10L);

        // hasCachedAd still reports the expired entry, but getCachedAd refuses it and evicts it,
        // as the next check shows.
        assertTrue(manager.hasCachedAd("placement_c", "adx"));
        assertNull(manager.getCachedAd("adx", "placement_c", true));
        assertFalse(manager.hasCachedAd("placement_c", "adx"));
    }

    @Test
    public void typeWithoutCacheFailsAtOnce() {
        // admob_banner has no cache, so preloadAd fails synchronously: failed is recorded with no
        // looper idle and no start event.
        manager.preloadAd(context, "admob_banner", "placement_d", "banner-key", listener);

        assertEquals(Arrays.asList("failed"), events);
        assertNull(manager.getCachedAdIgnorePlacement("admob_banner"));
    }
}
