// Stand-in for the Facebook Audience Network SDK: test mode is on once a test device is added.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {

    private static final List<String> sTestDevices = new ArrayList<>();

    public static void addTestDevice(String deviceIdHash) {
        sTestDevices.add(deviceIdHash);
    }

    public static boolean isTestMode(Context context) {
        return !sTestDevices.isEmpty();
    }
}
