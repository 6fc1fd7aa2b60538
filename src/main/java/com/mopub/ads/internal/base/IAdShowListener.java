package com.mopub.ads.internal.base;

public interface IAdShowListener
{
    void onAdClicked();

    /**
     * Receives an ad key, not an ad type.
     */
    void onAdShow(String adKey);

    void onError(Exception exception);

    void onAdClosed();
}
