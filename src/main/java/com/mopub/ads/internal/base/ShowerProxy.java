/*
 * Routes a loaded ad container to the shower class for its network and format. One overload
 * handles interstitial types, which need no view, and the other renders native and banner types
 * into a given container. Unknown types throw in debug builds and are ignored otherwise.
 */
package com.mopub.ads.internal.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.mopub.ads.api.Cfg;
import com.mopub.ads.api.general.IAdResElementIdCallBack;
import com.mopub.ads.api.general.IDataCallback;
import com.mopub.ads.internal.general.shower.AdmobBannerShower;
import com.mopub.ads.internal.general.shower.AdmobShower;
import com.mopub.ads.internal.general.shower.FbShower;
import com.mopub.ads.internal.general.shower.MopubShower;
import com.mopub.ads.internal.interstitial.shower.AdmobInterstitialShower;
import com.mopub.ads.internal.interstitial.shower.AdxInterstitialShower;
import com.mopub.ads.internal.interstitial.shower.FbInterstitialShower;

import unnamed.AdTypes;
import unnamed.LogUtils;

public class ShowerProxy {

    /**
     * Interstitial path; it matches the exact type with no separator trimming, so a suffixed type
     * falls to the default case.
     */
    public static void showAd(AdDataContainer adData, IAdShowListener listener) {
        String adType = adData.getAdType();
        switch(adType) {
        case "admob_int":
            AdmobInterstitialShower.show(adData, listener);
            break;
        case "adx_int":
            AdxInterstitialShower.show(adData, listener);
            break;
        case "facebook_int":
            FbInterstitialShower.show(adData, listener);
            break;
        default:
            if (Cfg.DEBUG) {
                throw new RuntimeException("Error ad type, when call showAd.");
            }
        }

    }

    public static void showAd(@NonNull Context context, @NonNull ViewGroup container, @NonNull AdDataContainer adData, @NonNull IDataCallback callback, @NonNull IAdResElementIdCallBack elementCallback, IAdShowListener listener) {
        if (Cfg.DEBUG) {
            LogUtils.log("advertisement","show ad->" + adData.getAdType());
        }
        String adType = adData.getAdType();
        // Trims any suffix after the separator, the same rule LoaderFactory uses to pick the
        // loader.
        if(adType.contains(AdTypes.SEPARATOR)){
            adType = adType.split(AdTypes.SEPARATOR)[0];
        }
        switch (adType){
            case "admob":
            case "admob_fixed":
            case "adx":
                AdmobShower.show(context, container, adData, callback, elementCallback, listener);
                break;
            case "admob_banner_fixed":
            case "admob_banner":
            case "adx_banner":
                // The banner shower needs only the container and listener, not the data or element
                // callbacks.
                AdmobBannerShower.show(container, adData, listener);
                break;
            // Facebook native and facebook banner both render through the same shower.
            case "facebook":
            case "facebook_banner":
                FbShower.show(context, container, adData, callback, elementCallback, listener);
                break;

            case "mopub":
                // The mopub shower is not given the show listener passed in here.
                MopubShower.show(context, container, adData, callback, elementCallback);
                break;

                default:
                    // Release builds skip the throw, so an unmatched type shows nothing.
                    if (Cfg.DEBUG) {
                        throw new RuntimeException("Error ad type, when call showAd.");
                    }
        }

    }

}
