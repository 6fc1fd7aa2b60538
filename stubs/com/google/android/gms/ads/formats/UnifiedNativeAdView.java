// Stand-in for the Google Mobile Ads SDK: a native ad's root view; a click on its call to action is the ad's click.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private View mCallToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the view, as the headline, icon and body setters do; the SDK registers each asset
     * view.
     */
    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setNativeAd(final UnifiedNativeAd nativeAd) {
        if (mCallToActionView != null) {
            mCallToActionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeAd.performClick(null);
                }
            });
        }
    }
}
