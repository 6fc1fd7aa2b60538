/*
 * Keeps one process-wide set of interstitial ad loader groups, built from the group count and
 * per-group loader configs supplied by the callback given to init. Until init runs the group list
 * is empty, so prepareAd loads nothing, hasInterstitialToShow returns false and showAd returns
 * null. prepareAd starts a load on every group as soon as any one group has neither a valid ad nor
 * a load in progress. showAd asks the groups in index order and returns the first ad that one of
 * them shows. When none does, it schedules another prepareAd one second later.
 */
package com.mopub.ads.api.interstitial.advance;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.internal.interstitial.advance.concurrent.AdLoaderGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;
import unnamed.ThreadUtils;

public class AdvanceInterstitialPreloadManager {
    public static final String LOG_TAG = "ad_preload_advance";


    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AdvanceInterstitialPreloadManager sInstance;

    public static AdvanceInterstitialPreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (AdvanceInterstitialPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new AdvanceInterstitialPreloadManager();
                }
            }
        }
        return sInstance;
    }

    private Context mContext;

    private AdvanceInterstitialPreloadManager() {
    }

    private List<AdLoaderGroup> mGroupList = new ArrayList<>();


    IInterstitialDataCallback mDataCallBack;
    private String mLastPriorityConfig = "";


    /**
     * Throws NullPointerException on a null argument. A later call replaces the callback and
     * rebuilds all groups, clearing the old ones first.
     */
    public void init(@NonNull Context context, @NonNull IInterstitialDataCallback provider) {
        if (context == null ||  provider == null) {
            throw new NullPointerException("context or provider is null");
        }

        this.mDataCallBack = provider;
        this.mContext = context;
        configLoaderGroup();
    }



    public void prepareAd() {
        for (AdLoaderGroup group : mGroupList) {
            // One group short of an ad is enough to reload all groups; the break keeps it to a
            // single scheduleLoad per call.
            if (!group.hasValidAdOrIsLoading()) {
                scheduleLoad();
                break;
            }
        }
    }


    public boolean hasInterstitialToShow() {
        for (AdLoaderGroup group : mGroupList) {
            if (group.hasValidAd()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null when no group yields an ad, including before init.
     */
    public Object showAd(@NonNull IAdShowListener callBack) {
        Object adData = null;
        for (AdLoaderGroup group : mGroupList) {
            adData = group.showAd(callBack);
            if (adData != null) {
                return adData;
            }
        }
        // Retries preparation after a one-second delay so the next showAd has a better chance of
        // finding an ad.
        ThreadUtils.runDelayed(1000L, new Runnable() {
            @Override
            public void run() {
                prepareAd();
            }
        });
        return adData;
    }




    private void configLoaderGroup() {
        // Locks on the same class monitor that getInstance uses, so concurrent init calls rebuild
        // the list one at a time.
        synchronized(AdvanceInterstitialPreloadManager.class) {
            clear();
                for (int i = 0; i < mDataCallBack.getGroupCount(); i++) {
                    // The group index is passed both to the group and to getLoadConfig, so group i
                    // always loads with the configs for index i.
                    AdLoaderGroup group = new AdLoaderGroup(mContext, i)
                            .setIsInterstitial();
                    group.initLoader(mDataCallBack.getLoadConfig(i));
                    mGroupList.add(group);
                }
            // Records how the configs looked at build time so didAdPriorityChanged can later
            // detect a change.
            mLastPriorityConfig = createPriorityConfigStr();
        }
    }

    /**
     * Each group is cleared before the list is emptied, so no dropped group keeps its own state.
     */
    private void clear() {
        for (AdLoaderGroup group : mGroupList) {
            group.clear();
        }
        mGroupList.clear();
    }

    private void scheduleLoad() {
        LogUtils.log(LOG_TAG, "scheduleLoad start.");
            long start = System.currentTimeMillis();
            for (AdLoaderGroup group : mGroupList) {
                group.loadAd();
            }
            long end = System.currentTimeMillis();
            LogUtils.log(LOG_TAG, "scheduleLoad end, cost " + (end - start) + " ms");
    }


    public void flurryAdvanceAdWhenQuitApp() {
        for (AdLoaderGroup group : mGroupList) {
            group.flurryAdvanceAdWhenExit();
        }
    }


    /**
     * Rebuilds the config string from the callback and compares it with the stored snapshot. Any
     * difference in a config's toString output counts as a change.
     */
    private boolean didAdPriorityChanged() {
        return !createPriorityConfigStr().equals(mLastPriorityConfig);
    }

     /**
      * Each group's config list text is followed by "##"; with two groups whose lists render as A
      * and B, the result is "A##B##".
      */
     private String createPriorityConfigStr() {
         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < mDataCallBack.getGroupCount(); i++) {
                 sb.append(mDataCallBack.getLoadConfig(i).toString());
                 sb.append("##");
         }
        return sb.toString();
     }


    public String getCfgInfo() {
        StringBuilder sb = new StringBuilder();
        for (AdLoaderGroup group : mGroupList) {
            // Each group's info is wrapped in braces on its own line.
            sb.append("{" + group.getCfgInfo() + "}\n");
        }
        return sb.toString();
    }
}
