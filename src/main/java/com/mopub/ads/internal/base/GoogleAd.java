/*
 * Mutable holder pairing a Google unified native ad with a show listener; both fields stay null
 * until their setters are called.
 */
package com.mopub.ads.internal.base;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class GoogleAd {
    private UnifiedNativeAd nativeAd;
    private IAdShowListener showListener;

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public IAdShowListener getShowListener() {
        return showListener;
    }

    public void setShowListener(IAdShowListener showListener) {
        this.showListener = showListener;
    }
}
