/*
 * Maps an ad type string to a new loader for the matching network and format, or returns null for
 * an unrecognised type.
 */
package com.mopub.ads.internal.base;

import android.content.Context;

import com.mopub.ads.api.Cfg;
import com.mopub.ads.internal.general.loader.AdmobBannerLoader;
import com.mopub.ads.internal.general.loader.AdmobLoader;
import com.mopub.ads.internal.general.loader.FbBannerLoader;
import com.mopub.ads.internal.general.loader.FbLoader;
import com.mopub.ads.internal.interstitial.loader.AdmobInterstitialLoader;
import com.mopub.ads.internal.interstitial.loader.AdxInterstitialLoader;
import com.mopub.ads.internal.interstitial.loader.FbInterstitialLoader;

import unnamed.AdTypes;
import unnamed.LogUtils;

public class LoaderFactory
{

    /**
     * adType must be non-null, since contains is called on it directly.
     */
    public static BaseAdLoader createLoader(Context context, String adType, String adKey, int... adImageIds)
    {
        if (Cfg.DEBUG)
        {
            LogUtils.log("advertisement","create loader:(" + adType + ", key->" + adKey + ")");
        }
        // Only the text before the first separator selects the loader, and that trimmed type is
        // what the loader, and so its containers, carry.
        if (adType.contains(AdTypes.SEPARATOR))
        {
            adType = adType.split(AdTypes.SEPARATOR)[0];
        }
        switch (adType){
            case "admob":
            case "admob_fixed":
            case "adx":
                // Native admob and adx types share one loader class; the type passed in keeps them
                // apart.
                return new AdmobLoader(context, adType, adKey);
            case "admob_banner_fixed":
            case "admob_banner":
            case "adx_banner":
                // Only the banner loader receives the image ids.
                return new AdmobBannerLoader(context, adType, adKey, adImageIds);
            case "adx_int":
                return new AdxInterstitialLoader(context, adType, adKey);
            case "admob_int":
                return new AdmobInterstitialLoader(context, adType, adKey);
            case "facebook":
                return new FbLoader(context, adType, adKey);
            case "facebook_banner":
                return new FbBannerLoader(context, adType, adKey);
            case "facebook_int":
                return new FbInterstitialLoader(context, adType, adKey);
            default:
                if (Cfg.DEBUG)
                {
                    LogUtils.log("advertisement","error type->" + adType + " adkey->" + adKey);
                }
        }

        // Reached only for unknown types, so callers must handle a null result.
        return null;
    }

}
