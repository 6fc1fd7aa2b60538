/*
 * Creates a NativeAd for the key, attaches a listener, then loads. Errors go to responseLoadError
 * with the SDK message, and success goes to responseLoadFinish with the ad.
 */
package com.mopub.ads.internal.general.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.internal.base.BaseAdLoader;

import unnamed.LogUtils;

/**
 * Loads one Facebook native ad for the key given at construction and hands on the NativeAd.
 */
public class FbLoader extends BaseAdLoader<NativeAd> {

    public FbLoader(Context context, String adType, String adKey) {
        super(context, adType, adKey);
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void loadInternal() {
        loadFacebookNative();
    }

    private void loadFacebookNative() {
        if (Cfg.DEBUG) {
            LogUtils.log(LOG_TAG, this.hashCode() + "-loadFacebookNative");
        }
        // Final so the listener can hand on this instance rather than the callback's Ad parameter.
        final NativeAd nativeAd = new NativeAd(getContext(), mAdKey);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                responseLoadError(new Exception(FbLoader.this.hashCode() + "-loadFacebookNative failed: " + error.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                responseLoadFinish(nativeAd);
            }

            // Clicks and impressions are ignored here. FbShower sets its own listener, which
            // reports clicks, on the NativeAd it shows.
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // loadAd is called last, once the listener is attached.
        nativeAd.loadAd();
    }
}
