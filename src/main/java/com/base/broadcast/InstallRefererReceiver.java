/*
 * Handles the Play Store install-referrer broadcast by URL-decoding the referrer, splitting it
 * into query parameters and choosing a channel and sub-channel from them. The result and the raw
 * referrer go to preferences, a remote-config refresh starts on a background thread, and analytics
 * events are logged. Any exception ends the handler silently.
 */
package com.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.colour.ewmobile.lib_ui.base.BaseConfig;
import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.PrefKeys;
import unnamed.PrefsUtils;
import unnamed.RemoteConfig;
import unnamed.StringUtils;
import unnamed.ThreadUtils;

public class InstallRefererReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Other actions, or a broadcast with no referrer extra, are ignored. A null action
            // throws, and the catch below absorbs it.
            if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER") || !intent.hasExtra("referrer")) {
                return;
            }
            String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
            Map<String, String> link = parseQuery(referrer);
            // These defaults apply when no rule matches. For example, the referrer "a=b" yields
            // channel other_ads with an empty sub-channel.
            String channel = "other_ads";
            String subChannel = "";


            // The rules are tried in order and the first match wins: an explicit channel, then
            // ad-campaign keys, then utm_source together with utm_medium.
            if (link.containsKey("channel")) {
                channel = link.get("channel");
                if (link.containsKey("sub_ch"))
                    subChannel = link.get("sub_ch");
            } else if (link.containsKey("campaignid")
                    || link.containsKey("loc_physical_ms")
                    || link.containsKey("network")
                    || link.containsKey("conv")
                    || link.containsKey("pcampaignid")
                    ) {
                channel = "self_adw";
                // campaignid wins over pcampaignid. A match on only loc_physical_ms, network or
                // conv gives the sub-channel "unknown".
                if (link.containsKey("campaignid"))
                    subChannel = link.get("campaignid");
                else if (link.containsKey("pcampaignid"))
                    subChannel = link.get("pcampaignid");
                else
                    subChannel = "unknown";
            } else if (link.containsKey("utm_source") && link.containsKey("utm_medium")) {
                // For example, utm_source=google-play&utm_medium=organic becomes gp_new, while
                // utm_source=x&utm_medium=cpc becomes facebook with sub-channel cpc.
                if (link.get("utm_source").equalsIgnoreCase("google-play")
                        && link.get("utm_medium").equalsIgnoreCase("organic")) // organic
                {
                    channel = "gp_new";
                    subChannel = "";
                } else {
                    channel = "facebook";
                    subChannel = link.get("utm_medium");
                }
            }
            // Spaces in the sub-channel become underscores, so "summer sale" is stored as
            // summer_sale.
            subChannel = subChannel.replaceAll(" ", "_");
            PrefsUtils.put(PrefKeys.KEY_CHANNEL, channel);
            PrefsUtils.put(PrefKeys.KEY_SUB_CHANNEL, subChannel);
            PrefsUtils.put(PrefKeys.KEY_SOURCE, channel);
            PrefsUtils.put(PrefKeys.KEY_REFERRER, referrer);
            ThreadUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    // refresh the remote config
                    RemoteConfig.init();
                }
            });
            AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_REFERRER, AnalyticsTracker.EVENT_REFERRER, referrer + "--->" + channel + "##" + subChannel);
            String lastReferrer = PrefsUtils.getString(BaseConfig.KEY_LAST_REFERRER, "");
            String currentReferrer = PrefsUtils.getString(PrefKeys.KEY_INSTALL_REFERRER, "");
            // The sign event fires only when both stored referrers are non-empty and differ.
            if (!StringUtils.isEmpty(lastReferrer) && !StringUtils.isEmpty(currentReferrer)) {
                if (!lastReferrer.equals(currentReferrer)) {
                    AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_REFERRER, AnalyticsTracker.EVENT_SIGN, lastReferrer + "##" + currentReferrer + "##" + PrefsUtils.getString(PrefKeys.KEY_SUB_CHANNEL, ""));
                }
            }
            AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_REFERRER, AnalyticsTracker.EVENT_SESSION, AnalyticsTracker.durationBucket(ApplicationEx.getInstance().getStartTime(), 5 * 1000l, 2 * 60 * 1000l));
        } catch (Exception e) {
        }
    }

    private Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();

        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // A pair is kept only if it splits into exactly two parts, so "flag", "a=" and "a=b=c"
            // add nothing. A repeated key overwrites the earlier value.
            String[] kv = pair.split("=");
            if (kv.length == 2) {
                map.put(kv[0], kv[1]);
            }
        }
        return map;
    }
}
