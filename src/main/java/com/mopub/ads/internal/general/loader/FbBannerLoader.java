/*
 * Loads one Facebook Audience Network banner, 50dp high, for the placement key given to the
 * constructor. It reports the result to the base loader: the loaded AdView through
 * responseLoadFinish, or an Exception through responseLoadError.
 */
package com.mopub.ads.internal.general.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.internal.base.BaseAdLoader;

import unnamed.LogUtils;

public class FbBannerLoader extends BaseAdLoader {

    public FbBannerLoader(Context context, String type, String key) {
        super(context, type, key);
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void loadInternal() {
        loadFacebookBanner();
    }

    /**
     * Each call builds a new AdView, so every load request gets its own view and listener.
     */
    private void loadFacebookBanner() {
        if (Cfg.DEBUG) {
            LogUtils.log("advertisement", this.hashCode() + "-loadFacebookBanner");
        }
        final AdView facebookBanner = new AdView(getContext(), mAdKey, AdSize.BANNER_HEIGHT_50);
        // The listener is attached before loadAd so that no callback of this request is missed.
        // Click and impression events are received but not forwarded.
        facebookBanner.setAdListener(new AdListener() {
            @Override
            public void onError(final Ad ad, AdError error) {
                // The failure reaches the base loader as an Exception whose message carries this
                // loader's hash code and the SDK's error text. The failed view is destroyed.
                facebookBanner.destroy();
                responseLoadError(new Exception(FbBannerLoader.this.hashCode() + "-loadFacebookBanner failed: " + error.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (Cfg.DEBUG) {
                    LogUtils.log("advertisement", FbBannerLoader.this.hashCode() + "-loadFacebookBanner success");
                }
                // The AdView itself, not the Ad argument, is passed on as the loaded result.
                responseLoadFinish(facebookBanner);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Starts the asynchronous request; the outcome arrives only through the listener above.
        facebookBanner.loadAd();
    }
}
