/*
 * Screen that shows the about layout, plus a static exit hook that reaches the interstitial
 * preload manager.
 */
package com.smart.photomath.calculate.microblink.calculator.cal;

import android.os.Bundle;

import com.base.base.BaseActivity;
import com.mopub.ads.api.interstitial.advance.AdvanceInterstitialPreloadManager;
import com.smart.photomath.calculate.microblink.calculator.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    /**
     * Called as the app exits: hands the preloaded interstitials their exit call.
     */
    public static void onAppExit(String[] args) {
        // Needs no activity instance, because it acts on the shared preload manager instance.
        AdvanceInterstitialPreloadManager.getInstance().flurryAdvanceAdWhenQuitApp();
    }
}
