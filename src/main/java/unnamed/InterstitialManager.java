/*
 * Tracks interstitial loads by placement string and holds each loaded ad until it is shown or
 * released. load makes sure the placement has a waiting list, starts a sequenced load and records
 * its id as running. The listener then drops that id and, on success, wraps the loader in an
 * InterstitialAd, adds it to the waiting list and hands it to the optional callback. getAvailable
 * and getWaitingAd only read the two shared maps. show and release are the only ways an ad leaves
 * its list.
 */
package unnamed;

import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.mopub.ads.api.interstitial.sequence.SequenceInterstitialAdLoadManager;
import com.mopub.ads.api.interstitial.sequence.SequenceLoader;
import com.mopub.ads.internal.base.IAdShowListener;
import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads interstitials for a placement through SequenceInterstitialAdLoadManager (configs tried in
 * order) and keeps each loaded ad waiting for its placement until it is shown or released.
 */
public class InterstitialManager {

    private static final InterstitialManager sInstance = new InterstitialManager();

    /**
     * Loaded ads not yet shown, per placement that has been requested.
     */
    private final Map<String, List<InterstitialAd>> mWaitingAds = new HashMap<>();

    /**
     * Loads still running, by load id, with their placement.
     */
    private final Map<Integer, String> mRunningLoads = new HashMap<>();

    public static InterstitialManager getInstance() {
        return sInstance;
    }

    public void load(String placement, ArrayList<LoaderConfig> configs) {
        load(placement, null, configs);
    }

    /**
     * @return the load id, for release
     */
    public int load(final String placement, final InterstitialCallback callback, ArrayList<LoaderConfig> configs) {
        // Creating the list before the load starts lets onAdLoadSuccess add to
        // mWaitingAds.get(placement) without a null check; a repeated load for the same placement
        // keeps the existing list and its ads.
        if (!mWaitingAds.containsKey(placement)) {
            mWaitingAds.put(placement, new ArrayList<InterstitialAd>());
        }
        // The one-element array lets the anonymous listener read the id that loadInSequence
        // returns, since the listener is built before that id exists.
        final int[] id = new int[1];
        id[0] = SequenceInterstitialAdLoadManager.getInstance().loadInSequence(ApplicationEx.getAppContext(), new SequenceInterstitialAdLoadManager.IAdLoadListener() {
            @Override
            public void onAdLoadError() {
                mRunningLoads.remove(id[0]);
                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onAdLoadSuccess(SequenceLoader loader) {
                mRunningLoads.remove(id[0]);
                InterstitialAd ad = new InterstitialAd(placement, loader, callback);
                // Ads are appended, so getWaitingAd hands out the oldest loaded ad first.
                mWaitingAds.get(placement).add(ad);
                if (callback != null) {
                    callback.onAdLoaded(ad);
                }
            }
        }, configs);
        // Marking the load as running makes getAvailable report 0 for the placement, rather than
        // -1, while nothing has loaded yet.
        mRunningLoads.put(id[0], placement);
        return id[0];
    }

    /**
     * Negative while the placement has no ad loaded or loading, else the number of loaded ads
     * waiting for it.
     */
    public int getAvailable(String placement) {
        List<InterstitialAd> ads = mWaitingAds.get(placement);
        // && binds tighter than ||. The result is -1 when no list exists, or when the list is
        // empty and no running load names this placement. An empty list with a load in progress
        // gives 0, and two waiting ads give 2.
        return ads == null || ads.isEmpty() && !mRunningLoads.containsValue(placement) ? -1 : ads.size();
    }

    /**
     * The first loaded ad waiting for the placement, or null.
     */
    public InterstitialAd getWaitingAd(String placement) {
        List<InterstitialAd> ads = mWaitingAds.get(placement);
        // Peeks without removing; the ad leaves the list only through show or release.
        return ads == null || ads.isEmpty() ? null : ads.get(0);
    }

    /**
     * Stops the load with this id and drops its ad if it is still waiting.
     */
    public void release(int id) {
        SequenceInterstitialAdLoadManager.getInstance().cancelLoad(id);
        mRunningLoads.remove(id);
        // Every placement is scanned because the waiting ads are found by their loader id, not by
        // placement. All matches are removed.
        for (List<InterstitialAd> ads : mWaitingAds.values()) {
            Iterator<InterstitialAd> iterator = ads.iterator();
            while (iterator.hasNext()) {
                // An ad is tied to a load by comparing its loader's getId with the load id passed
                // in.
                if (iterator.next().mLoader.getId() == id) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A non-static inner class, so that show can reach the manager's mWaitingAds.
     */
    public class InterstitialAd {

        private final String mPlacement;
        private final SequenceLoader mLoader;
        private final InterstitialCallback mCallback;

        private InterstitialAd(String placement, SequenceLoader loader, InterstitialCallback callback) {
            mPlacement = placement;
            mLoader = loader;
            mCallback = callback;
        }

        /**
         * @param force true shows the ad even past its cache time; false shows only a valid one
         */
        public void show(boolean force) {
            // The ad is removed before the validity check. An expired ad shown with force false is
            // dropped, never displayed, and not handed out again.
            mWaitingAds.get(mPlacement).remove(this);
            if (!force && !mLoader.isValidCache()) {
                return;
            }
            // Only onAdShow and onAdClosed reach the callback; clicks and show errors are ignored.
            mLoader.showAd(new IAdShowListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdShow(String adType) {
                    if (mCallback != null) {
                        mCallback.onAdShown();
                    }
                }

                @Override
                public void onError(Exception exception) {
                }

                @Override
                public void onAdClosed() {
                    if (mCallback != null) {
                        mCallback.onAdClosed();
                    }
                }
            });
        }
    }
}
