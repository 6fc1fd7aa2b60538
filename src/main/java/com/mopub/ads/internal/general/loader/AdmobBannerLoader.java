/*
 * loadInternal builds an AdView sized from pixels and starts the request. It reports through the
 * base class: responseLoadFinish with the AdView on success, responseLoadError with the error code
 * otherwise.
 */
package com.mopub.ads.internal.general.loader;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.general.AdIntegrationInitUtil;
import com.mopub.ads.internal.base.BaseAdLoader;

import unnamed.LogUtils;

/**
 * Loads one AdMob banner of the given pixel size (width, height) and hands on its AdView.
 */
public class AdmobBannerLoader extends BaseAdLoader<AdView> {

    /**
     * Pixel width at index 0 and height at index 1; both entries are needed.
     */
    private int[] mSize;

    public AdmobBannerLoader(Context context, String adType, String adKey, int[] size) {
        super(context, adType, adKey);
        mSize = size;
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void loadInternal() {
        loadAdmobBanner();
    }

    private void loadAdmobBanner() {
        if (Cfg.DEBUG) {
            LogUtils.log(LOG_TAG, this.hashCode() + "-loadAdmobBanner");
        }
        final AdView adView = new AdView(getContext());
        // AdSize takes dp.
        float density = getContext().getResources().getDisplayMetrics().density;
        // Pixels become dp by dividing by density and truncating. For example, 1080 x 300 px at
        // density 3.0 gives 360 x 100 dp, and 320 px at density 2.75 gives 116.36, cut to 116.
        adView.setAdSize(new AdSize((int) (mSize[0] / density), (int) (mSize[1] / density)));
        adView.setAdUnitId(mAdKey);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                responseLoadError(new Exception(AdmobBannerLoader.this.hashCode()
                        + "-loadAdmobBanner onAdFailedToLoad:" + errorCode));
            }

            @Override
            public void onAdLoaded() {
                responseLoadFinish(adView);
            }
        });
        // The listener is attached before loadAd, so no result is missed; the request comes from
        // the shared builder.
        adView.loadAd(AdIntegrationInitUtil.getAdRequestBuilder(getContext()).build());
    }
}
