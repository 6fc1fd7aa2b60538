package com.mopub.ads.internal.cache.base;

import android.content.Context;

import com.mopub.ads.internal.cache.AdmobCache;
import com.mopub.ads.internal.cache.FbCache;

import unnamed.AdTypes;

public class CacheFactory {
    /**
     * get different ad cache class
     * @param adType ad type, optionally followed by the separator and further parts
     * @return base ad cache implement, or null for an unsupported type
     */
    public static BaseAdCache getCache(Context context, String adType) {
        BaseAdCache baseAdCache = null;

        // Only the part before the first separator picks the cache, so "admob" + SEPARATOR + "x"
        // selects "admob". split treats SEPARATOR as a regular expression.
        if (adType.contains(AdTypes.SEPARATOR)) {
            adType = adType.split(AdTypes.SEPARATOR)[0];
        }

        // "admob", "adx" and "admob_fixed" share AdmobCache and differ only in the type string.
        // Any other type returns null.
        switch (adType) {
            case "admob":
                baseAdCache = new AdmobCache(context, "admob");
                break;
            case "adx":
                baseAdCache = new AdmobCache(context, "adx");
                break;
            case "admob_fixed":
                baseAdCache = new AdmobCache(context, "admob_fixed");
                break;
            case "facebook":
                baseAdCache = new FbCache(context);
                break;
        }

        return baseAdCache;
    }
}
