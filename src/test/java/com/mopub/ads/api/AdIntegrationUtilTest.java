/*
 * Checks AdIntegrationUtil's ad-type matching and the Facebook test-mode setup done by
 * SdkInitializer under Robolectric. checkAdType compares only the part of a configured type before
 * '#', and SdkInitializer.init reads Cfg.DEBUG when called, so the test flips the flag around a
 * second init.
 */
package com.mopub.ads.api;

import android.content.Context;

import com.facebook.ads.AdSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SdkInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdIntegrationUtilTest {

    @Test
    public void typesMatchOnThePartBeforeTheSeparator() {
        // "admob#2" matches admob and "admob#a#b" yields "admob", but "admob_banner" does not: the
        // split is on '#' only and the match on the prefix is exact. A null or empty set of wanted
        // types matches nothing.
        assertTrue(AdIntegrationUtil.checkAdType("admob#2", "admob"));
        assertFalse(AdIntegrationUtil.checkAdType("admob_banner", "admob"));
        assertFalse(AdIntegrationUtil.checkAdType("admob", (String) null));
        assertTrue(AdIntegrationUtil.checkAdType("facebook", "admob", "facebook#1"));
        assertFalse(AdIntegrationUtil.checkAdType("facebook", new String[0]));
        assertEquals("admob", AdIntegrationUtil.getAdType("admob#a#b"));
    }

    @Test
    public void facebookTestDeviceIsAddedOnlyInDebug() {
        Context context = RuntimeEnvironment.getApplication();
        SdkInitializer.init();
        assertFalse(AdSettings.isTestMode(context));

        // Cfg.DEBUG is static and shared by every test in the JVM, so finally restores it even if
        // the assertion fails.
        Cfg.DEBUG = true;
        try {
            SdkInitializer.init();
            assertTrue(AdSettings.isTestMode(context));
        } finally {
            Cfg.DEBUG = false;
        }
    }
}
