/*
 * Tests the AdvanceInterstitialPreloadManager singleton and its AdLoaderGroup. The manager is
 * initialised with a callback describing two groups of one loader config each; prepareAd loads
 * them, showAd takes an ad from the first group that has one, and emptied groups reload on the
 * main looper. The second test checks when a group counts as busy through hasValidAdOrIsLoading.
 */
package com.mopub.ads.api.interstitial;

import android.os.Looper;

import com.mopub.ads.api.interstitial.advance.AdvanceInterstitialPreloadManager;
import com.mopub.ads.api.interstitial.advance.IInterstitialDataCallback;
import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.interstitial.advance.concurrent.AdLoaderGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvanceInterstitialPreloadManagerTest {

    @Test
    public void showsFromTheFirstGroupWithAnAdThenRefills() {
        AdvanceInterstitialPreloadManager manager = AdvanceInterstitialPreloadManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), new IInterstitialDataCallback() {
            @Override
            public int getGroupCount() {
                return 2;
            }

            @Override
            public List<LoaderConfig> getLoadConfig(int groupNum) {
                // Group 0 loads admob_int and group 1 facebook_int, so the class of each showAd
                // result reveals which group served it.
                return Arrays.asList(groupNum == 0
                        ? new LoaderConfig("admob_int", "admob-key")
                        : new LoaderConfig("facebook_int", "fb-key"));
            }
        });
        List<String> events = new ArrayList<>();

        manager.prepareAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The first call takes group 0's admob ad, the second falls through to group 1's facebook
        // ad, and the third finds both groups empty and returns null.
        assertTrue(manager.showAd(SequenceLoaderTest.recorder(events)) instanceof com.google.android.gms.ads.InterstitialAd);
        assertTrue(manager.showAd(SequenceLoaderTest.recorder(events)) instanceof com.facebook.ads.InterstitialAd);
        assertNull(manager.showAd(SequenceLoaderTest.recorder(events)));
        assertFalse(manager.hasInterstitialToShow());

        // The refill is posted to the main looper; one second of idling is enough for an ad to be
        // ready again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(manager.hasInterstitialToShow());
        // Events come from recorder, shared with SequenceLoaderTest; each show is followed by its
        // close.
        assertEquals(Arrays.asList("show:admob_int", "closed", "show:facebook_int", "closed"), events);
    }

    @Test
    public void aGroupWithNothingToLoadOrOnlyExpiredAdsIsFreeToLoadAgain() {
        AdLoaderGroup group = new AdLoaderGroup(RuntimeEnvironment.getApplication(), 0);
        // An empty key cannot load, so after loadAd the group is neither loading nor holding an
        // ad.
        group.initLoader(Arrays.asList(new LoaderConfig("admob_int", "")));
        group.loadAd();
        assertFalse(group.hasValidAdOrIsLoading());

        final AdDataContainer<Object> expired = new AdDataContainer<Object>(new Object(), "admob_int");
        // A max valid time of 0 makes the container expired at once.
        expired.setMaxValidTime(0);
        // The anonymous subclass's instance initializer runs after the AdLoaderGroup constructor
        // and puts the expired container into the inherited list without any load.
        group = new AdLoaderGroup(RuntimeEnvironment.getApplication(), 1) {
            {
                mAdDataContainerList.add(expired);
            }
        };
        assertFalse(group.hasValidAdOrIsLoading());
    }
}
