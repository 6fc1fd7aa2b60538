/*
 * Callbacks a loader fires when a load starts, succeeds or fails.
 */
package com.mopub.ads.internal.base;

public interface IAdLoadListener
{
    void onStartLoad(String adType);

    void onAdLoaded(AdDataContainer adData);

    void onAdLoadFail(Exception e);
}
