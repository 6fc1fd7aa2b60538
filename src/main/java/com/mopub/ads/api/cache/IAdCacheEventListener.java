/*
 * Receives a cache preload's progress: start, loaded ad data with its type, or failure.
 */
package com.mopub.ads.api.cache;

public interface IAdCacheEventListener {

    void onStartLoad(String adType);

    void onAdLoaded(Object adData, String adType);

    void onAdLoadFail(Exception e);
}
