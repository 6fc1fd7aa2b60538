/*
 * Listener for one interstitial: first loaded or failed, then shown and closed.
 */
package unnamed;

public interface InterstitialCallback {

    void onAdLoaded(InterstitialManager.InterstitialAd ad);

    void onAdFailed();

    void onAdShown();

    void onAdClosed();
}
