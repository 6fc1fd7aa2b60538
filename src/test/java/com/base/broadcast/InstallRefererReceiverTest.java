/*
 * Robolectric tests for InstallRefererReceiver that check which channel, sub-channel, source and
 * raw referrer values end up in PrefsUtils. The first test only sends broadcasts, so it depends on
 * the receiver being registered for the Play Store action. The second test calls onReceive
 * directly.
 */
package com.base.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefKeys;
import unnamed.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class InstallRefererReceiverTest {

    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";

    private static void assertStored(String referrer, String channel, String subChannel) throws Exception {
        // The referrer is URL-encoded before sending but compared decoded against KEY_REFERRER, so
        // the receiver must decode it before storing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("referrer", URLEncoder.encode(referrer, "UTF-8")));
        // Broadcasts are delivered through the main looper; idling it runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(channel, PrefsUtils.getString(PrefKeys.KEY_CHANNEL, null));
        assertEquals(subChannel, PrefsUtils.getString(PrefKeys.KEY_SUB_CHANNEL, null));
        assertEquals(channel, PrefsUtils.getString(PrefKeys.KEY_SOURCE, null));
        assertEquals(referrer, PrefsUtils.getString(PrefKeys.KEY_REFERRER, null));
    }

    @Test
    public void referrerBroadcastStoresChannelBySourceRules() throws Exception {
        // All cases share one test, so each case overwrites the previous one's values. Here the
        // space in "spring sale" becomes an underscore in the sub-channel.
        assertStored("channel=promo&sub_ch=spring sale", "promo", "spring_sale");
        assertStored("campaignid=123&network=g", "self_adw", "123");
        assertStored("pcampaignid=456", "self_adw", "456");
        // network without a campaign id still maps to self_adw, with sub-channel "unknown".
        assertStored("network=g", "self_adw", "unknown");
        assertStored("utm_source=google-play&utm_medium=organic", "gp_new", "");
        assertStored("utm_source=fb&utm_medium=paid ads", "facebook", "paid_ads");
        // utm_source without utm_medium falls to other_ads with an empty sub-channel.
        assertStored("utm_source=fb", "other_ads", "");
    }

    @Test
    public void otherActionOrMissingReferrerStoresNothing() {
        Context app = RuntimeEnvironment.getApplication();
        InstallRefererReceiver receiver = new InstallRefererReceiver();
        receiver.onReceive(app, new Intent("other").putExtra("referrer", "channel=promo"));
        // This intent has no referrer extra. Each test starts with fresh preferences, so the null
        // results show that neither call wrote anything.
        receiver.onReceive(app, new Intent(ACTION));
        assertNull(PrefsUtils.getString(PrefKeys.KEY_CHANNEL, null));
        assertNull(PrefsUtils.getString(PrefKeys.KEY_REFERRER, null));
    }
}
