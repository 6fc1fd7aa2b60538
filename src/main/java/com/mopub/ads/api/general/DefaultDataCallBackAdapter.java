/*
 * Base IDataCallback for Facebook NativeAd data, with defaults for every method except
 * getAdLayoutResId, which subclasses must supply. The banner width fills the screen minus side
 * padding, and Facebook ads get an AdChoices badge. Refresh waits two minutes, and most optional
 * hooks return null, zero, empty or false.
 */
package com.mopub.ads.api.general;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.mopub.ads.api.AdType;
import com.mopub.ads.api.ServerConfig;
import com.mopub.ads.internal.base.AdDataContainer;
import com.mopub.ads.util.AdUtil;

import java.util.Arrays;
import java.util.List;

import unnamed.DimenUtils;

public abstract class DefaultDataCallBackAdapter implements IDataCallback<NativeAd> {
    /**
     * Width is screen width minus getAdContainerSpaceX() dp, and height is 250dp, both in pixels.
     * For example, a 1080 screen at density 3 gives 1080 - 48 = 1032.
     */
    @Override
    public int[] getAdmobBannerSize(Context context) {
        return new int[]{DimenUtils.getScreenWidth() - DimenUtils.dp2px(getAdContainerSpaceX()), DimenUtils.dp2px(250)};
    }

    @Override
    public void adjustAdView(Context context, final AdDataContainer<NativeAd>
            adDataContainer, View adView) {

        // Any exception while adding the badge is swallowed, so the ad still shows without it.
        try {
            if (AdUtil.checkAdType(AdType.AD_FACEBOOK, adDataContainer.getAdType())) {

                NativeAd nativeAd = adDataContainer.getAdData();

                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);

                // The badge is added only when the ad view is a FrameLayout. There, gravity RIGHT
                // with no vertical gravity puts the 20dp square in the top right corner.
                if (adView instanceof FrameLayout) {

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            DimenUtils.dp2px(20),
                            DimenUtils.dp2px(20));
                    layoutParams.gravity = Gravity.RIGHT;
                    ((FrameLayout) adView).addView(adChoicesView, layoutParams);
                }
            }
        } catch (Exception ignore) {
        }
    }


    @Override
    public List<Integer> getFixedValidShowTime() {
        // Two entries, both Integer.MAX_VALUE.
        return Arrays.asList(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }


    @Override
    public int getFixedTargetRate() {
        return 0;
    }

    @Override
    public boolean shouldFixedOnlyJumpToGooglePlay() {
        return false;
    }

    @Override
    public String getFixedItemWeight() {
        return "";
    }

    @Override
    public List<String> getPriority() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    public long getRefreshInterval(@AdType String adType) {
        // 2 × 60000 gives 120000 ms for every ad type, whatever adType is passed.
        return 2 * DateUtils.MINUTE_IN_MILLIS;
    }

    @Override
    public String getAdKey(String adType) {
        // Returns null for every ad type; a subclass must override this to supply keys.
        return null;
    }

    @Override
    public boolean hideIconViewWhenNone() {
        return true;
    }

    @Override
    public boolean isBanner() {
        return false;
    }

    @Override
    public boolean coverFBEndSimulateClick() {
        return true;
    }

    @Override
    public int getFBClickableZone() {
        // ~32 sets every bit except bit 5, so every zone flag, including
        // AD_CLICKABLE_EXCEPT_BACKGROUND, is on apart from the background. As an int this is -33.
        return ~ServerConfig.AD_CLICK_ZONE_BACKGROUND;
    }

    /**
     * In dp; getAdmobBannerSize converts it to pixels before subtracting it from the screen width.
     */
    @Override
    public int getAdContainerSpaceX() {
        return 16;
    }


    @Override
    public View rootLayout() {
        // Null means no root view is supplied; a subclass overrides this to give one.
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public long blockBackCloseTime() {
        // Zero for both timing hooks by default.
        return 0;
    }

    @Override
    public long coveredFBViewTime() {
        return 0;
    }

}
