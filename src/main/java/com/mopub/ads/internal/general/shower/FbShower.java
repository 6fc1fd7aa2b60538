/*
 * show first clears the container. A banner AdView is then added directly. Otherwise the type's
 * layout is inflated into the container, the title, body and call-to-action text are filled,
 * clickable views are picked from the zone bitmask, and they are registered with the SDK. The data
 * callback supplies the layout, the zone and a final adjustment step; the element callback
 * supplies view ids per ad type. Success ends in onAdShow, and any exception along the way ends in
 * onError instead.
 */
package com.mopub.ads.internal.general.shower;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.ServerConfig;
import com.mopub.ads.api.general.IAdResElementIdCallBack;
import com.mopub.ads.api.general.IDataCallback;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.internal.base.IAdShowListener;
import com.mopub.ads.internal.base.IAdShower;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * Shows a loaded Facebook ad in the container: a banner AdView as it is, a native ad bound to the
 * caller's layout for its type, clickable in the zones the data callback names.
 */
public class FbShower implements IAdShower {

    public static void show(Context context, ViewGroup container, AdDataContainer adData, IDataCallback dataCallback, IAdResElementIdCallBack elementCallback, final IAdShowListener showListener) {
        try {
            // A previous ad is removed before the new one is added.
            container.removeAllViews();
            String adType = adData.getAdType();
            // A banner needs no binding: it is added as it is, and no click zones apply.
            if (adData.getAdData() instanceof AdView) {
                container.addView((AdView) adData.getAdData());
            } else {
                NativeAd nativeAd = (NativeAd) adData.getAdData();
                // With a non-null root, View.inflate attaches the layout to container and returns
                // container. So root is the container, and the ids are looked up inside it.
                View root = View.inflate(context, dataCallback.getAdLayoutResId(adType), container);
                // An id missing from the layout leaves that view null. The setText calls below
                // then throw, and the catch reports onError.
                View adView = root.findViewById(elementCallback.getRootId(adType));
                TextView titleView = adView.findViewById(elementCallback.getTitleId(adType));
                TextView contentView = adView.findViewById(elementCallback.getContentId(adType));
                ImageView iconView = adView.findViewById(elementCallback.getIconId(adType));
                MediaView mediaView = adView.findViewById(elementCallback.getMediaViewId(adType));
                TextView callToActionView = adView.findViewById(elementCallback.getCallToActionId(adType));

                titleView.setText(nativeAd.getAdHeadline());
                contentView.setText(nativeAd.getAdBodyText());
                callToActionView.setText(nativeAd.getAdCallToAction());

                // The zone is a bitmask, and each addClickable tests one flag. A zone holding only
                // the title and button flags makes just those two views clickable; zero makes none
                // clickable.
                int zone = dataCallback.getFBClickableZone();
                List<View> clickableViews = new ArrayList<>();
                addClickable(clickableViews, zone, ServerConfig.AD_CLICK_ZONE_SMALL_ICON, iconView);
                addClickable(clickableViews, zone, ServerConfig.AD_CLICK_ZONE_TITLE, titleView);
                addClickable(clickableViews, zone, ServerConfig.AD_CLICK_ZONE_CONTENT, contentView);
                addClickable(clickableViews, zone, ServerConfig.AD_CLICK_ZONE_BIG_IMG, mediaView);
                addClickable(clickableViews, zone, ServerConfig.AD_CLICK_ZONE_BUTTON, callToActionView);
                addClickable(clickableViews, zone, ServerConfig.AD_CLICK_ZONE_BACKGROUND, adView);
                // Replaces any listener set earlier on this NativeAd, so clicks on the shown ad
                // reach showListener.onAdClicked.
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        showListener.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Registration comes after the listener is set and passes the media view, the icon
                // and the chosen clickable list.
                nativeAd.registerViewForInteraction(adView, mediaView, iconView, clickableViews);

                // Runs last, on the fully bound layout, so the caller can adjust it.
                dataCallback.adjustAdView(context, adData, root);
            }
            // Reached for both kinds of ad. An exception thrown from onAdShow itself also lands in
            // the catch and goes to onError.
            showListener.onAdShow(adType);
        } catch (Exception e) {
            if (Cfg.DEBUG) {
                e.printStackTrace();
                LogUtils.log(e);
            }
            // onError runs on every failure; the trace is printed only when Cfg.DEBUG is set.
            showListener.onError(e);
        }
    }

    /**
     * Null views are skipped, so a layout that lacks an element simply drops that zone.
     */
    private static void addClickable(List<View> clickableViews, int zone, int zoneFlag, View view) {
        if ((zone & zoneFlag) != 0 && view != null) {
            clickableViews.add(view);
        }
    }
}
