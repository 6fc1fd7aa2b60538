/*
 * Shows a loaded Facebook interstitial from an AdDataContainer and maps Audience Network callbacks
 * onto IAdShowListener. Displayed becomes onAdShow("facebook_int"), dismissed becomes onAdClosed
 * and clicked becomes onAdClicked. Errors raised by the SDK after show are not forwarded. Only a
 * thrown exception during setup or show reaches onError.
 */
package com.mopub.ads.internal.interstitial.shower;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.util.AdUtil;

/**
 * 展示facebook插层广告类
 * 
 */
public class FbInterstitialShower {

	public static void show(
			AdDataContainer<InterstitialAd> adDataContainer,
			final IAdShowListener adShowListener) {

		// A type mismatch skips everything, and the listener hears nothing.
		if (AdUtil.checkAdType(getAdType(), adDataContainer.getAdType())) {

			try {
				InterstitialAd interstitialAd = adDataContainer.getAdData();

				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {
						if (adShowListener != null) {
							adShowListener.onAdShow(getAdType());
						}
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						if (adShowListener != null) {
							adShowListener.onAdClosed();
						}
					}

					@Override
					public void onError(Ad ad, AdError adError) {
					}

					@Override
					public void onAdLoaded(Ad ad) {

					}

					@Override
					public void onAdClicked(Ad ad) {
						if (adShowListener != null) {
							adShowListener.onAdClicked();
						}
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});

				// The listener above replaces the loader's one, so from here on only show-time
				// events are reported.
				interstitialAd.show();

			} catch (Exception e) {
				if (adShowListener != null) {
					adShowListener.onError(e);
				}
			}

		}
	}

	protected static String getAdType() {
		return "facebook_int";
	}
}
