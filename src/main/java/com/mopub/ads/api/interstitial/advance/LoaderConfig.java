/*
 * Plain holder that pairs an ad type with its key; the constructor sets both public fields.
 */
package com.mopub.ads.api.interstitial.advance;

/**
 * One ad type with the key to load it with. toString names both, so two config lists compare by
 * their text.
 */
public class LoaderConfig {

    public String mAdType;
    public String mAdKey;

    public LoaderConfig(String adType, String adKey) {
        mAdType = adType;
        mAdKey = adKey;
    }

    @Override
    public String toString() {
        // Null fields print as null, e.g. LoaderConfig{mAdType='null', mAdKey='k'}.
        return "LoaderConfig{" +
                "mAdType='" + mAdType + '\'' +
                ", mAdKey='" + mAdKey + '\'' +
                '}';
    }
}
