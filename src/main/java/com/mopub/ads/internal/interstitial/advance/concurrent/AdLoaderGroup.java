/*
 * Runs a set of ad loaders built from a config list as one preload round and keeps the ads they
 * deliver in a pool for display. loadAd starts every loader that can refresh and counts the jobs.
 * Each load callback decrements that count and, on success, adds the ad to the pool; the round
 * ends when the count reaches zero. A new round is refused while one is active, while the pool
 * holds a valid ad, or within the minimum interval since the last start. showAd takes entries from
 * the front of the pool and shows the first valid one.
 */
package com.mopub.ads.internal.interstitial.advance.concurrent;

import android.content.Context;

import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.BaseAdLoader;
import com.mopub.ads.internal.base.IAdLoadListener;
import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.internal.base.LoaderFactory;
import com.mopub.ads.internal.base.ShowerProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;
import unnamed.StringUtils;

public class AdLoaderGroup {

    protected String LOG_TAG = "ad_preload_advance";
    // cfg中的广告列表
    protected ArrayList<BaseAdLoader> mAdLoaderList = new ArrayList<>();

    // 广告缓存池
    protected ArrayList<AdDataContainer> mAdDataContainerList = new ArrayList<>();

    /**
     * Only an identifier: it appears in log lines and is returned by getGroupTag.
     */
    private int mGroupTag = -1;
    /**
     * Milliseconds compared against the time since the last round started; the default of zero
     * never blocks a round.
     */
    private long mGroupLoadMinInterval;
    private AdLoadListener mLoadListener;

    private Context mContext;
    private boolean mIsLoading;
    private boolean mIsInterstitial;
    private long mLastLoadingTime;
    /**
     * The number of started loads whose callback has not yet arrived; the callbacks keep it from
     * going below zero.
     */
    private int mCurrentLoadingCount;

    public int getGroupTag() {
        return mGroupTag;
    }

    public AdLoaderGroup(Context context, int tag) {
        mGroupTag = tag;
        mContext = context;
        mLoadListener = new AdLoadListener();
    }

    public void setRefreshInterval(long interval) {
        mGroupLoadMinInterval = interval;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AdLoaderGroup setIsInterstitial() {
        mIsInterstitial = true;
        return this;
    }

    // init the loaders according to the config
    public void initLoader(List<LoaderConfig> configs) {
        if (Cfg.DEBUG) {
            LogUtils.log(LOG_TAG, "initLoaderInternal: " + configs.toString());
        }

        mAdLoaderList.clear();
        for (LoaderConfig config : configs) {
            if (StringUtils.isEmpty(config.mAdKey)) {
                continue;
            }
            BaseAdLoader loader = LoaderFactory.createLoader(mContext, config.mAdType, config.mAdKey);
            if (loader != null) {
                mAdLoaderList.add(loader);
            }
        }
    }

    /**
     * Destroys each loader, then empties both the loader list and the ad pool.
     */
    public void clear() {
        for (BaseAdLoader loader : mAdLoaderList) {
            loader.destroy();
        }
        mAdLoaderList.clear();
        mAdDataContainerList.clear();
    }

    public void loadAd() {
        boolean b_has_cache = hasValidAdOrIsLoading();
        // Example: with an interval of 30000 and the last start at T, a call at T+10000 gives
        // 10000 < 30000 and is ignored.
        boolean b_ignore = (System.currentTimeMillis() - mLastLoadingTime) < mGroupLoadMinInterval;
        if (b_has_cache || b_ignore) {
            LogUtils.log("ad_preload_advance", mGroupTag + " ignore load ad: hasAdOrLoading->" + b_has_cache + " inMinInterval->" + b_ignore);
            return;
        }
        // The flag is set before any loader starts, so hasValidAdOrIsLoading rejects an
        // overlapping round.
        mIsLoading = true;
        mLastLoadingTime = System.currentTimeMillis();
        LogUtils.log("ad_preload_advance", mGroupTag + " start load(loader list size->" + mAdLoaderList.size() + "): \n" + "{\n");
        for (BaseAdLoader loader : mAdLoaderList) {
            // A loader that cannot refresh is not counted, so the round does not wait for it.
            if (loader.canRefresh()) {
                loader.startLoad(mLoadListener);
                ++mCurrentLoadingCount;
            } else {
                LogUtils.log(LOG_TAG, "reach max count -> " + mGroupTag + " type->" + loader.getAdType());
            }
        }
        LogUtils.log("ad_preload_advance", "\n" + "}\n");
        // A round that started no load ends here, since no callback will end it.
        updateStatus();
    }

    public Object showAd(IAdShowListener adShowListener) {
        // The pool is locked here and in onAdLoaded, so taking and adding entries do not
        // interleave.
        synchronized (mAdDataContainerList) {
            while (mAdDataContainerList.size() > 0) {
                // Entries are taken oldest first, and invalid ones are dropped for good. Example:
                // for a pool of [expired, A, B], the expired entry is discarded, A is shown and
                // returned, and B stays. The method returns null when no valid entry remains.
                AdDataContainer container = mAdDataContainerList.remove(0);
                if (container.isValid()) {
                    ShowerProxy.showAd(container, adShowListener);
                    if (Cfg.DEBUG) {
                        LogUtils.log(LOG_TAG, mGroupTag + "******show ad successed: " + container.getAdData().hashCode() + "-" + container.getAdType() + "  ad count->" + mAdDataContainerList.size() + " loading job->" + mCurrentLoadingCount);
                    }
                    return container.getAdData();
                }
            }
        }
        if (Cfg.DEBUG) {
            LogUtils.log(LOG_TAG, mGroupTag + "******show ad failed: loading job->" + mCurrentLoadingCount);
        }
        return null;
    }

    public boolean hasValidAd() {
        synchronized (mAdDataContainerList) {
            // The scan runs from the end and stops at the first valid entry, so invalid entries
            // before it stay in the pool.
            for (int i = mAdDataContainerList.size() - 1; i >= 0; i--) {
                AdDataContainer container = mAdDataContainerList.get(i);
                if (container.isValid()) {
                    return true;
                } else {
                    mAdDataContainerList.remove(container);
                }
            }
            return false;
        }
    }

    /**
     * Returns true whenever a round is active or the pool holds a valid entry; expired entries are
     * dropped on the way.
     */
    public boolean hasValidAdOrIsLoading() {
        synchronized (mAdDataContainerList) {
            if (!mIsLoading) {
                for (int i = mAdDataContainerList.size() - 1; i >= 0; i--) {
                    if (mAdDataContainerList.get(i).isValid()) {
                        return true;
                    } else {
                        mAdDataContainerList.remove(i);
                    }
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Ends the round once no job is outstanding and clamps the count back to zero.
     */
    private void updateStatus() {
        if (mCurrentLoadingCount <= 0) {
            mIsLoading = false;
            mCurrentLoadingCount = 0;
        }
    }

    private class AdLoadListener implements IAdLoadListener {
        @Override
        public void onAdLoadFail(Exception error) {
            // The guard keeps the count from going negative if more callbacks arrive than loads
            // were started.
            if (mCurrentLoadingCount > 0) {
                --mCurrentLoadingCount;
            }
            updateStatus();
            if (Cfg.DEBUG) {
                LogUtils.log(LOG_TAG, mGroupTag + "######ad load failed: ad count->" + mAdDataContainerList.size() + " loading job->" + mCurrentLoadingCount);
            }
        }

        @Override
        public void onAdLoaded(AdDataContainer container) {
            synchronized (mAdDataContainerList) {
                // Only successful loads add to the pool; a failure changes the job count alone.
                mAdDataContainerList.add(container);
            }
            if (mCurrentLoadingCount > 0) {
                --mCurrentLoadingCount;
            }
            updateStatus();
            LogUtils.log(LOG_TAG, mGroupTag + "######ad load success: ad count->" + mAdDataContainerList.size() + " loading job-> " + mCurrentLoadingCount);
        }

        @Override
        public void onStartLoad(String adType) {

        }
    }

    /**
     * Calls isValid on every pooled entry without removing any and ignores the results, so any
     * effect comes from isValid itself.
     */
    public void flurryAdvanceAdWhenExit() {
        synchronized (mAdDataContainerList) {
            for (AdDataContainer container : mAdDataContainerList) {
                container.isValid();
            }
        }
    }

    /**
     * Joins "cfg:" plus each loader's toString with no separator; the result is empty when there
     * are no loaders.
     */
    public String getCfgInfo() {
        StringBuilder sb = new StringBuilder();
        for (BaseAdLoader loader : mAdLoaderList) {
            sb.append("cfg:" + loader.toString());
        }
        return sb.toString();
    }
}
