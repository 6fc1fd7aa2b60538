/*
 * Static helpers for ad SDK setup. getAdRequestBuilder returns a new AdMob request builder,
 * addAdmobTestDevice appends a device id to a shared static list, and enableFbTest registers this
 * device with Facebook test mode.
 */
package com.mopub.ads.api.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.mopub.ads.api.Cfg;

import java.util.ArrayList;
import java.util.List;

public class AdIntegrationInitUtil {

    public static final String ADMOB_TEST_KEY = "";
    public static final String AMOB_ADVIEW_TEST_KEY = "";

    private static final List<String> sTestDeviceList = new ArrayList<>();

    public static AdRequest.Builder getAdRequestBuilder(Context context) {

        return new AdRequest.Builder();
    }

    public static void addAdmobTestDevice(String deviceId) {
        sTestDeviceList.add(deviceId);
    }


    public static void enableFbTest(Context context) {
        if (Cfg.DEBUG) {
            // This runs only when Cfg.DEBUG is on and Facebook test mode is not already active.
            // The hash is read from the private FBAdPrefs preferences under deviceIdHash, and
            // getString returns null when that key is absent.
            if (!AdSettings.isTestMode(context)) {
                SharedPreferences sharedPref = context.getSharedPreferences("FBAdPrefs",
                        Context.MODE_PRIVATE);
                String deviceIdHash = sharedPref.getString("deviceIdHash", null);
                AdSettings.addTestDevice(deviceIdHash);

            }
        }
    }
}
