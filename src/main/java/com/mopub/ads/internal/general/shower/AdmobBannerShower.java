/*
 * Puts a preloaded AdMob banner view into a container, centred at its wrapped size, and reports
 * the show to a listener. The banner's opened event is forwarded as a click and its closed event
 * as a close.
 */
package com.mopub.ads.internal.general.shower;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.ads.api.Cfg;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.internal.base.IAdShower;

import unnamed.LogUtils;

public class AdmobBannerShower implements IAdShower {

    // 展示admob广告
    public static void show(ViewGroup container, AdDataContainer<com.google.android.gms.ads.AdView> adData, final IAdShowListener showListener) {
        try {
            // Clearing first leaves this banner as the container's only child.
            container.removeAllViews();
            com.google.android.gms.ads.AdView adView = adData.getAdData();
            // Setting the listener here replaces any listener the view already had, so later
            // events go to this show's listener.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    showListener.onAdClosed();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    showListener.onAdClicked();
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gravity takes effect when the container is a FrameLayout.
            layoutParams.gravity = Gravity.CENTER;
            container.addView(adView, layoutParams);
            container.requestLayout();
            showListener.onAdShow(adData.getAdType());
        } catch (Exception e) {
            if (Cfg.DEBUG) {
                LogUtils.log(e);
                e.printStackTrace();
            }
            showListener.onError(e);
        }
    }
}
