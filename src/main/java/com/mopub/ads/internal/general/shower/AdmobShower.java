/*
 * Shows a preloaded Google unified native ad by inflating the layout the data callback picks for
 * the ad's type into the container. It then finds the headline, body, icon, media and
 * call-to-action views through the element-id callback, fills them from the ad and registers them
 * with the UnifiedNativeAdView. The data callback gets the inflated root for final adjustment
 * before the show listener hears onAdShow. Any exception along the way goes to the listener's
 * onError.
 */
package com.mopub.ads.internal.general.shower;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.general.IAdResElementIdCallBack;
import com.mopub.ads.api.general.IDataCallback;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.GoogleAd;
import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.internal.base.IAdShower;

import unnamed.LogUtils;

public class AdmobShower implements IAdShower {

    // 展示admob广告
    public static void show(Context context, ViewGroup container, AdDataContainer<GoogleAd> adData, IDataCallback dataCallback, IAdResElementIdCallBack elementCallback, final IAdShowListener showListener) {
        try {
            container.removeAllViews();
            // With the container passed as parent, View.inflate attaches the layout and returns
            // the container, so root is the container itself.
            View root = View.inflate(context, dataCallback.getAdLayoutResId(adData.getAdType()), container);

            // The root id must name a UnifiedNativeAdView; otherwise the cast or a later null
            // access throws, and the catch reports the error.
            UnifiedNativeAdView googleAdView = root.findViewById(elementCallback.getRootId(adData.getAdType()));
            GoogleAd googleAd = adData.getAdData();
            final UnifiedNativeAd googleNativeAd = googleAd.getNativeAd();
            googleAd.setShowListener(showListener);

            TextView titleView = googleAdView.findViewById(elementCallback.getTitleId(adData.getAdType()));
            TextView contentView = googleAdView.findViewById(elementCallback.getContentId(adData.getAdType()));
            ImageView iconView = googleAdView.findViewById(elementCallback.getIconId(adData.getAdType()));
            MediaView mediaView = googleAdView.findViewById(elementCallback.getMediaViewId(adData.getAdType()));

            googleAdView.setMediaView(mediaView);
            googleAdView.setHeadlineView(titleView);
            googleAdView.setIconView(iconView);
            googleAdView.setBodyView(contentView);
            googleAdView.setCallToActionView(googleAdView.findViewById(elementCallback.getCallToActionId(adData.getAdType())));
            googleAdView.setMediaView(mediaView);

            titleView.setText(googleNativeAd.getHeadline());
            contentView.setText(googleNativeAd.getBody());
            NativeAd.Image logoImage = googleNativeAd.getIcon();
            // The icon can be absent; in that case the icon view keeps whatever the layout gave
            // it.
            if (logoImage != null) {
                iconView.setImageDrawable(logoImage.getDrawable());
            }
            ((TextView) googleAdView.findViewById(elementCallback.getCallToActionId(adData.getAdType()))).setText(googleNativeAd.getCallToAction());
            // The ad is bound last, after every asset view has been registered and filled.
            googleAdView.setNativeAd(googleNativeAd);

            dataCallback.adjustAdView(context, adData, root);
            showListener.onAdShow(adData.getAdType());
        } catch (Exception e) {
            if (Cfg.DEBUG) {
                e.printStackTrace();
                LogUtils.log(e);
            }
            showListener.onError(e);
        }
    }
}
