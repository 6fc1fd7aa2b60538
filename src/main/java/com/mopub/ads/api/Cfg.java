/*
 * Global mutable settings: DEBUG switches on debug-only logging and Facebook test setup.
 */
package com.mopub.ads.api;

public class Cfg {

    public static boolean DEBUG = false;
    public static String LOG_TAG = "advertisement";

}
