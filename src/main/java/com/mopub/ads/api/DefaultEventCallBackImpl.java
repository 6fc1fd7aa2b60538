/*
 * Implements IAdEventCallBack with every method empty, so a subclass overrides only the events it
 * needs and ignores the rest.
 */
package com.mopub.ads.api;

import com.mopub.ads.internal.base.AdDataContainer;

public class DefaultEventCallBackImpl implements IAdEventCallBack {
    @Override
    public void onAdClicked(String adType) {

    }

    @Override
    public void onAdError(boolean isLast) {

    }

    @Override
    public void onStartLoad(String adType) {

    }

    @Override
    public void onAdLoaded(AdDataContainer dataContainer) {

    }

    @Override
    public void onAdShow(String adType) {

    }
}
