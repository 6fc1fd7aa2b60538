// Stand-in for the Google Mobile Ads SDK: a native ad with no assets; clicks go to its loader's listener.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {

    private final AdListener mAdListener;

    public UnifiedNativeAd(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * This and the other asset getters return null, unlike the SDK.
     */
    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public void performClick(Bundle clickData) {
        mAdListener.onAdClicked();
    }

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
