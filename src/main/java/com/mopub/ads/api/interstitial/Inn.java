/*
 * Holds a single public, mutable timestamp field and nothing else.
 */
package com.mopub.ads.api.interstitial;

public class Inn {
    public long timeStamp;
}
