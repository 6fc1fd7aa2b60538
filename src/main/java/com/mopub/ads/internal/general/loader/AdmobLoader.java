/*
 * Builds an AdLoader with two callbacks that share one GoogleAd. The native callback stores the ad
 * in it and reports success; the ad listener reports failures with the error code and forwards
 * clicks.
 */
package com.mopub.ads.internal.general.loader;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.general.AdIntegrationInitUtil;
import com.mopub.ads.internal.base.BaseAdLoader;
import com.mopub.ads.internal.base.GoogleAd;

import unnamed.LogUtils;

/**
 * Loads one AdMob unified native ad and hands it on wrapped in a GoogleAd; the ad's clicks go to
 * the show listener that AdmobShower sets on that GoogleAd.
 */
public class AdmobLoader extends BaseAdLoader<GoogleAd> {

    public AdmobLoader(Context context, String adType, String adKey) {
        super(context, adType, adKey);
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void loadInternal() {
        loadAdmobNative();
    }

    private void loadAdmobNative() {
        if (Cfg.DEBUG) {
            LogUtils.log(LOG_TAG, this.hashCode() + "-loadAdmobNative");
        }
        // Created before the request and captured by both callbacks. The object handed on at load
        // is therefore the same one whose show listener later receives clicks.
        final GoogleAd googleAd = new GoogleAd();
        AdLoader adLoader = new AdLoader.Builder(getContext(), mAdKey)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // The ad is stored before reporting, so the receiver always gets a filled
                        // wrapper.
                        googleAd.setNativeAd(ad);
                        responseLoadFinish(googleAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        responseLoadError(new Exception(AdmobLoader.this.hashCode()
                                + "-loadAdmobNative onAdFailedToLoad:" + errorCode));
                    }

                    // A click that arrives while no show listener is set is dropped; nothing
                    // queues it for later.
                    @Override
                    public void onAdClicked() {
                        // Set only once the ad is shown.
                        if (googleAd.getShowListener() != null) {
                            googleAd.getShowListener().onAdClicked();
                        }
                    }
                })
                .build();
        // The request goes out only after the builder has attached both callbacks.
        adLoader.loadAd(AdIntegrationInitUtil.getAdRequestBuilder(getContext()).build());
    }
}
