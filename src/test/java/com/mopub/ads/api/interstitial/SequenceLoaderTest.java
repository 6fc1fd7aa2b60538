/*
 * Tests SequenceInterstitialAdLoadManager.loadInSequence, which tries loader configs one after
 * another and reports once through IAdLoadListener. The load helper records error or loaded and
 * keeps the successful SequenceLoader so the test can show its ad. recorder builds an
 * IAdShowListener that logs show events as strings; AdvanceInterstitialPreloadManagerTest reuses
 * it.
 */
package com.mopub.ads.api.interstitial;

import android.content.Context;
import android.os.Looper;

import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.mopub.ads.api.interstitial.sequence.SequenceInterstitialAdLoadManager;
import com.mopub.ads.api.interstitial.sequence.SequenceLoader;
import com.mopub.ads.internal.base.IAdShowListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SequenceLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private SequenceLoader loaded;

    private int load(LoaderConfig... configs) {
        return SequenceInterstitialAdLoadManager.getInstance().loadInSequence(context, new SequenceInterstitialAdLoadManager.IAdLoadListener() {
            @Override
            public void onAdLoadError() {
                events.add("error");
            }

            @Override
            public void onAdLoadSuccess(SequenceLoader loader) {
                events.add("loaded");
                loaded = loader;
            }
        }, Arrays.asList(configs));
    }

    /**
     * Static and package-private so other tests in this package share the same event format.
     */
    static IAdShowListener recorder(final List<String> events) {
        return new IAdShowListener() {
            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdShow(String adType) {
                events.add("show:" + adType);
            }

            @Override
            public void onError(Exception exception) {
                events.add("show error");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };
    }

    @Test
    public void failingConfigMovesOnAndTheLoadedAdShows() {
        // admob_int has an empty key and fails, so the load moves on to adx_int; only one loaded
        // event results, with no error for the failed step.
        load(new LoaderConfig("admob_int", ""), new LoaderConfig("adx_int", "adx-key"));
        shadowOf(Looper.getMainLooper()).idle();

        loaded.showAd(recorder(events));
        // The show and close arrive after idling, tagged with the type that loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "show:adx_int", "closed"), events);
    }

    @Test
    public void allConfigsFailingReportsOneError() {
        load(new LoaderConfig("facebook_int", ""), new LoaderConfig("admob_int", ""));
        shadowOf(Looper.getMainLooper()).idle();

        // Two failures produce one error, reported only after the last config fails.
        assertEquals(Arrays.asList("error"), events);
    }

    @Test
    public void cancelledLoadStaysSilent() {
        int id = load(new LoaderConfig("admob_int", "admob-key"));
        // Cancelling by the id that loadInSequence returned suppresses every callback, although
        // the config has a non-empty key.
        SequenceInterstitialAdLoadManager.getInstance().cancelLoad(id);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new ArrayList<String>(), events);
    }
}
