/*
 * Shows an already loaded Google interstitial held in an AdDataContainer and maps its SDK
 * callbacks onto IAdShowListener. Opening becomes onAdShow("admob_int"), leaving the app becomes
 * onAdClicked, and closing becomes onAdClosed. An exception while attaching the listener or
 * calling show goes to onError. The listener may be null, so each forward is guarded.
 */
package com.mopub.ads.internal.interstitial.shower;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.util.AdUtil;

/**
 * 展示Admob插层广告
 *
 */
public class AdmobInterstitialShower {

	public static void show(AdDataContainer<InterstitialAd> adDataContainer, final IAdShowListener adShowListener) {

		// If the container's type does not match "admob_int", the method returns without calling
		// the listener at all.
		if (AdUtil.checkAdType(getAdType(), adDataContainer.getAdType())) {

			try {

				InterstitialAd interstitialAd = adDataContainer.getAdData();

				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						if (adShowListener != null) {
							adShowListener.onAdClosed();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}

					@Override
					public void onAdLeftApplication() {
						// The SDK reports no direct click here, so leaving the app is counted as
						// the click.
						if (adShowListener != null) {
							adShowListener.onAdClicked();
						}
					}

					@Override
					public void onAdOpened() {
						if (adShowListener != null) {
							adShowListener.onAdShow(getAdType());
						}
					}

					@Override
					public void onAdLoaded() {
					}
				});

				// Called only after the listener is attached, so the open event is not missed.
				interstitialAd.show();

			} catch (Exception e) {
				if (adShowListener != null) {
					adShowListener.onError(e);
				}
			}

		}
	}

	protected static String getAdType() {

		return "admob_int";
	}
}
