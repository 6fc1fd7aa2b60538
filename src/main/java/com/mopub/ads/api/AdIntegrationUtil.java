/*
 * Compares ad type strings by the part before AdTypes.SEPARATOR, so an ad type that carries a
 * suffix matches its base type.
 */
package com.mopub.ads.api;

import android.text.TextUtils;

import unnamed.AdTypes;

public class AdIntegrationUtil {

    public static boolean checkAdType(String targetAdType, String... adTypes) {
        for (String s : adTypes) {
            if (checkAdType(targetAdType, s)) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkAdType(String targetAdType, String adType) {
        // targetAdType must not be null, because equals is called on its getAdType result.
        if (getAdType(targetAdType)
                .equals(getAdType(adType))) {
            return true;
        }

        return false;
    }

    public static String getAdType(String adType) {
        // String.split reads the separator as a regular expression, and null or empty input is
        // returned unchanged.
        if (!TextUtils.isEmpty(adType)
                && adType.contains(AdTypes.SEPARATOR)) {
            adType = adType.split(AdTypes.SEPARATOR)[0];
        }

        return adType;
    }

}
