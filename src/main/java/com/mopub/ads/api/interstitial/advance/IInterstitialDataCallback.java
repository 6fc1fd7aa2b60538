/*
 * Supplies the loader group count and, for each index from zero to that count minus one, the
 * group's ordered loader configs.
 */
package com.mopub.ads.api.interstitial.advance;

import java.util.List;

public interface IInterstitialDataCallback {
    int getGroupCount();
    List<LoaderConfig> getLoadConfig(int groupNum);
}
