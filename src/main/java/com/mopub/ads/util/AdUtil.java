/*
 * Extends AdIntegrationUtil with a check that asks the package manager for one app's package.
 */
package com.mopub.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mopub.ads.api.AdIntegrationUtil;

/**
 * AdIntegrationUtil's type matching, plus whether Facebook ads can be served.
 */
public class AdUtil extends AdIntegrationUtil {

    /**
     * True when the Facebook app is installed.
     */
    public static boolean isFacebookEnable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
