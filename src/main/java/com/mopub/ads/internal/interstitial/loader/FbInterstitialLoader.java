/*
 * Loads a Facebook Audience Network interstitial for the given placement key and reports through
 * responseLoadFinish or responseLoadError. Before loading, it checks through AdUtil.checkAdType
 * that mAdType matches "facebook_int" and fails at once if it does not. The listener forwards only
 * the load outcome. Display and click events are handled by FbInterstitialShower, which installs
 * its own listener on the loaded ad.
 */
package com.mopub.ads.internal.interstitial.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.internal.base.BaseAdLoader;
import com.mopub.ads.util.AdUtil;

import unnamed.LogUtils;
import unnamed.ThreadUtils;

/**
 * Facebook插层广告加载器
 * 
 * 
 */
public class FbInterstitialLoader extends BaseAdLoader {

	public FbInterstitialLoader(Context context, String adType,
			final String adKey) {
		super(context, adType, adKey);

		LOG_TAG = LOG_TAG + "ad_preload_advance";
	}

	@Override
	protected void loadInternal() {
		if (AdUtil.checkAdType(mAdType, "facebook_int")) {
			loadFacebookInterstitial();
		} else {
			// A mismatched type never reaches the SDK, and the error names the type that was
			// rejected.
			responseLoadError(new Exception(hashCode()
					+ " -not find adType ->" + mAdType));
		}
	}

	private void loadFacebookInterstitial() {
		InterstitialAd ad = new InterstitialAd(getContext(), mAdKey);
		ad.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Combines the SDK's error code and message into one exception, so callers see a
				// failure in the same form as the Admob path.
				responseLoadError(new Exception(FbInterstitialLoader.this.hashCode()
						+ "-loadFacebookInterstitial failed, code:"
						+ adError.getErrorCode() + "| errorMessage:"
						+ adError.getErrorMessage()));
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Passes the callback's Ad argument, which is the interstitial that has just
				// loaded.
				responseLoadFinish(ad);
				LogUtils.log(LOG_TAG, FbInterstitialLoader.this.hashCode()
						+ "-loadFacebookInterstitial success");
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});

		try {
			ad.loadAd();
			// Logged only when loadAd returns normally; the result comes later through the
			// listener.
			LogUtils.log(LOG_TAG, hashCode() + "-loadFacebookInterstitial");
		} catch (Exception e) {
			if (Cfg.DEBUG) {
				LogUtils.log(e);
			}
			// 回调事件
			ThreadUtils.runDelayed(0L, new Runnable() {
				
				@Override
				public void run() {
					// Wraps the caught exception as the cause and delivers it through
					// ThreadUtils.runDelayed with zero delay rather than inline in the catch
					// block.
					responseLoadError(new Exception(e));
				}
			});
		}
	}

	@Override
	public void destroy() {

	}
}
