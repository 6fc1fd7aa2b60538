/*
 * Loads a Google Mobile Ads interstitial for the key given at construction and reports the outcome
 * through the base loader's responseLoadFinish and responseLoadError. loadInternal creates the ad,
 * attaches a listener, builds a default request and starts the asynchronous load. Success arrives
 * in onAdLoaded with the loaded ad. Failure arrives either in onAdFailedToLoad or as an exception
 * thrown by loadAd. The other callbacks are left empty because AdmobInterstitialShower sets its
 * own listener on the same ad before showing it.
 */
package com.mopub.ads.internal.interstitial.loader;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.internal.base.BaseAdLoader;

import unnamed.LogUtils;

/**
 * Admob插层广告加载器
 *
 */
public class AdmobInterstitialLoader extends BaseAdLoader<InterstitialAd> {
    public AdmobInterstitialLoader(Context context, String adType, final String adKey) {
        super(context, adType, adKey);
        // Appends the preload suffix to the inherited tag so this loader's messages are grouped
        // with the other preload logs.
        LOG_TAG = LOG_TAG + "ad_preload_advance";
    }

    @Override
    protected void loadInternal() {
        loadAdmobInterstitial();
    }

    private void loadAdmobInterstitial() {
        InterstitialAd ad = new InterstitialAd(getContext());
        ad.setAdUnitId(mAdKey);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The loader's identity hash leads the message so parallel loaders can be told
                // apart, followed by the SDK's numeric error code.
                responseLoadError(new Exception(AdmobInterstitialLoader.this.hashCode()
                        + "loadAdmobInterstitial onAdFailedToLoad:" + errorCode));
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // Hands over the locally created ad, which is now ready for a shower.
                responseLoadFinish(ad);
                LogUtils.log(LOG_TAG, AdmobInterstitialLoader.this.hashCode()
                        + "-loadAdmobInterstitial success");
            }

        });

        // A default request with no targeting.
        AdRequest request = new AdRequest.Builder().build();
        try {
            ad.loadAd(request);
            // Reached only if loadAd did not throw; it marks the start of the request, not its
            // success.
            LogUtils.log(LOG_TAG, hashCode() + "-loadAdmobInterstitial");
        } catch (Exception e) {
            if (Cfg.DEBUG) {
                LogUtils.log(e);
            }
            // A synchronous failure is reported straight away here, while the Facebook loader
            // defers it through ThreadUtils.runDelayed.
            responseLoadError(e);
        }

    }

    @Override
    public void destroy() {

    }
}
