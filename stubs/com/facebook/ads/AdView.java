// Stand-in for the Facebook Audience Network SDK: a banner view that loads when it has a placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final String mPlacementId;
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void destroy() {
        mAdListener = null;
    }

    /**
     * Fetches nothing, unlike the SDK: on the main looper, an empty placement id gives onError
     * with NO_FILL_ERROR_CODE, any other id onAdLoaded.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(AdView.this, new AdError(AdError.NO_FILL_ERROR_CODE, "empty placement id"));
                } else {
                    mAdListener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}
