// Stand-in for the Facebook Audience Network SDK: loads when it has a placement id; a show displays, then dismisses.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private InterstitialAdListener mAdListener;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "empty placement id"));
                } else {
                    mAdListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Shows no screen, unlike the SDK: it posts onInterstitialDisplayed and then
     * onInterstitialDismissed at once, without waiting for the user to close anything.
     */
    public void show() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onInterstitialDisplayed(InterstitialAd.this);
                mAdListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
