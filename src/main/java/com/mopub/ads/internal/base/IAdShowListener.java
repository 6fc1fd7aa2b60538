/*
 * Callbacks for an ad's click, display, error and close events.
 */
package com.mopub.ads.internal.base;

public interface IAdShowListener
{
    void onAdClicked();

    /**
     * Receives the ad type.
     */
    void onAdShow(String adType);

    void onError(Exception exception);

    void onAdClosed();
}
