/*
 * Shows a splash screen with a progress bar while an interstitial ad is requested in sequence,
 * then moves on to MainActivity. onCreate runs setupSplash, which registers with EventBus, starts
 * the ad load, records startTime and runs a 6 s or 10 s bar. Four AtomicBoolean flags carry the ad
 * state between the load callback, the animator listeners, the show listener and onResume. Exits
 * go through goToMain, which is reached from the close button, the end of the bar with no ad, an
 * ad show error or close, a return after the ad was shown or clicked, and a CloseEvent.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.base.base.BaseActivity;
import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.mopub.ads.api.interstitial.sequence.SequenceInterstitialAdLoadManager;
import com.mopub.ads.api.interstitial.sequence.SequenceLoader;
import com.mopub.ads.internal.base.IAdShowListener;
import com.smart.photomath.calculate.microblink.calculator.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdSlots;
import unnamed.AnalyticsTracker;
import unnamed.CloseEvent;
import unnamed.DateUtils;
import unnamed.IntentUtils;
import unnamed.PrefsUtils;
import unnamed.RemoteConfig;
import unnamed.SplashConfig;
import unnamed.ThreadUtils;

public class SplashActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance, including SplashActivityAlias; it is true from
     * onCreate until onDestroy.
     */
    public static boolean isSplashVisible = false;

    /**
     * adLoaded is set by the load callback and stops the bar; adShown keeps showAd from showing
     * twice; adClicked and adShown make onResume leave for MainActivity.
     */
    private AtomicBoolean adClicked = new AtomicBoolean(false);
    private AtomicBoolean adFailed = new AtomicBoolean(false);
    private AtomicBoolean adLoaded = new AtomicBoolean(false);
    private AtomicBoolean adShown = new AtomicBoolean(false);

    /**
     * Stays 0 until loadInSequence returns an id; onDestroy cancels the load only for a non-zero
     * id.
     */
    private int adRequestId;
    /**
     * Set by onAdLoadSuccess; showAd does nothing while it is null.
     */
    private SequenceLoader adLoader;
    /**
     * Set just after the load starts; the 3.5 s minimum before the ad and the 13.4 s wait after
     * the bar are both measured from it.
     */
    private long startTime = 0;
    private boolean useLongDuration;

    private ValueAnimator progressAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        isSplashVisible = true;

        setupSplash();
        bindCloseButton();

        AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_SPLASH, AnalyticsTracker.ACTION_ENTER,
                "进入启动页");
        // The stored timestamp is written after the per-day event is logged, so later entries on
        // the same day log only the first event.
        if (!DateUtils.isToday(PrefsUtils.getLong("EVERYDAY_ENTER_SPLASH_TIME", 0))) {
            AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_SPLASH, AnalyticsTracker.ACTION_ENTER,
                    "每日进入启动页(排重)");
            PrefsUtils.put("EVERYDAY_ENTER_SPLASH_TIME", System.currentTimeMillis());
        }
        RemoteConfig.init();
    }

    private void bindCloseButton() {
        findViewById(R.id.iv_splash_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    private void setupSplash() {
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        useLongDuration = SplashConfig.getInstance().isLongSplash();
        loadInterstitialAd();
        startTime = System.currentTimeMillis();

        startProgressAnimation();
    }

    /**
     * Runs after the post-bar wait. A loaded ad that has not been shown is shown instead of
     * leaving. An ad already shown keeps the user here, and its close or error listener does the
     * exit. With no ad loaded, it goes to MainActivity.
     */
    private void tryNavigate() {
        if (adFailed.get()) {
            return;
        }
        if (adLoaded.get()) {
            if (!adShown.get()) {
                showAd();
            }
            return;
        }
        goToMain();
    }

    private void startProgressAnimation() {
        // A bar that is already running is not restarted.
        if (null != progressAnimator && progressAnimator.isRunning()) {
            return;
        }

        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(useLongDuration ? 10000 : 6000);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                findView(LinearLayout.class, R.id.layout_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel also calls onAnimationEnd, so a bar stopped by the update
                // listener lands in the else branch. For example, a bar cancelled 4000 ms after
                // startTime waits 9400 ms, and a long bar that reaches its end at 10000 ms with an
                // ad loaded waits 3400 ms.
                if (!adFailed.get() && !adLoaded.get()) {
                    goToMain();
                } else {
                    // Give the ad up to 13.4s from start before deciding where to go
                    long waitTime = 13400 - (System.currentTimeMillis() - startTime);
                    // Clamps the wait to zero when 13.4 s have already passed.
                    waitTime = Math.max(0, waitTime);
                    ThreadUtils.runDelayed(waitTime, new Runnable() {
                        @Override
                        public void run() {
                            tryNavigate();
                        }
                    });
                }
            }
        });
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // As soon as either flag is set, the bar jumps to 100 and is cancelled, which
                // triggers onAnimationEnd.
                if (adFailed.get()) {
                    findView(ProgressBar.class, R.id.progress_loading).setProgress(100);
                    if (null != progressAnimator) {
                        progressAnimator.cancel();
                    }
                    return;
                }
                if (adLoaded.get()) {
                    findView(ProgressBar.class, R.id.progress_loading).setProgress(100);
                    if (null != progressAnimator) {
                        progressAnimator.cancel();
                    }
                    return;
                }
                // Otherwise the bar follows the animated value from 0 to 100.
                Integer value = (Integer) animator.getAnimatedValue();
                findView(ProgressBar.class, R.id.progress_loading).setProgress(value);
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While this is false, showAd returns early, so no ad is shown in the background.
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResumed = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels the sequence load that loadInterstitialAd started for this screen.
        if (adRequestId != 0) {
            SequenceInterstitialAdLoadManager.getInstance().cancelLoad(adRequestId);
        }
        // A bar still running when the screen goes away stops without its end listener.
        if (null != progressAnimator) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        isSplashVisible = false;
    }

    /**
     * Set true in onStart and onResume and false in onPause and onDestroy; showAd reads it.
     */
    private Boolean isResumed;

    @Override
    protected void onStart() {
        super.onStart();
        isResumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Returning here after the ad was shown or clicked continues to MainActivity instead of
        // resting on the splash; a loaded ad not yet shown is shown now.
        if (adClicked.get() || adShown.get()) {
            goToMain();
        } else if (adLoaded.get()) {
            showAd();
        }
    }

    /**
     * The body is empty and super is not called, so the back key does not close the splash.
     */
    @Override
    public void onBackPressed() {
    }

    private void goToMain() {
        // After the first finish, later callers such as timers, the ad close or the event return
        // here, so MainActivity is started once.
        if (isFinishing()) {
            return;
        }
        startActivity(IntentUtils.createIntent(this, MainActivity.class));
        finish();
    }

    /**
     * The load order follows the list. Remote loader configs for the splash slot are used when any
     * exist; otherwise a fixed list of six configs is used.
     */
    private void loadInterstitialAd() {
        ArrayList<LoaderConfig> loaderConfigs = new ArrayList<>();
        ArrayList<LoaderConfig> remoteConfigs = RemoteConfig.getLoaderConfigs(AdSlots.SPLASH_INTERSTITIAL);
        if (remoteConfigs.isEmpty()) {
            loaderConfigs.add(new LoaderConfig("admob_int", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1"));
            loaderConfigs.add(new LoaderConfig("admob_int", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2"));
            loaderConfigs.add(new LoaderConfig("admob_int", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3"));
            loaderConfigs.add(new LoaderConfig("admob_int", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_4"));
            loaderConfigs.add(new LoaderConfig("admob_int", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_5"));
            loaderConfigs.add(new LoaderConfig("admob_int", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_6"));
        } else {
            loaderConfigs.addAll(remoteConfigs);
        }
        // The returned id is kept so onDestroy can cancel the load.
        adRequestId = SequenceInterstitialAdLoadManager.getInstance().loadInSequence(this, new SequenceInterstitialAdLoadManager.IAdLoadListener() {
            @Override
            public void onAdLoadSuccess(SequenceLoader sequenceLoader) {
                adLoader = sequenceLoader;
                if (null != adLoader) {
                    adLoaded.set(true);
                    // Keep the splash visible for at least 3.5s before showing the ad
                    long loadedElapsedTime = System.currentTimeMillis() - startTime;
                    long minShowDelay = 3500;
                    // Worked example: loaded at 1200 ms gives a 2300 ms delay; loaded at 5000 ms
                    // gives no delay.
                    ThreadUtils.runDelayed(loadedElapsedTime > minShowDelay ? 0 : minShowDelay - loadedElapsedTime, new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    });
                }
            }
            // A load error sets no flag, so the bar runs to its end and onAnimationEnd sends the
            // user to MainActivity.
            @Override
            public void onAdLoadError() {
            }
        }, loaderConfigs);
    }

    private void showAd() {
        // Skips when the activity is finishing or not resumed; onResume shows it on return.
        if (isFinishing() || !isResumed) {
            return;
        }
        // Keeps the ad from being shown twice when onResume, the load timer and tryNavigate all
        // reach this point.
        if (adShown.get()) {
            return;
        }
        if (null != adLoader) {
            adLoader.showAd(new IAdShowListener() {
                @Override
                public void onAdShow(String adType) {
                    // Once this is set, returning to this screen in onResume goes to MainActivity.
                    adShown.set(true);
                }

                @Override
                public void onError(Exception error) {
                    // An ad that cannot be shown is one of the exits to MainActivity.
                    goToMain();
                }

                @Override
                public void onAdClicked() {
                    // A click that leaves the app makes onResume go to MainActivity on return.
                    adClicked.set(true);
                }

                @Override
                public void onAdClosed() {
                    goToMain();
                }
            });
        }
    }

    /**
     * EventBus delivers this on a background thread. A CloseEvent whose closed flag is true is
     * ignored; otherwise the skip is logged and goToMain runs after 1000 ms.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(CloseEvent event) {
        if (event.closed) {
            return;
        }
        AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_SPLASH, AnalyticsTracker.ACTION_SKIP,
                AnalyticsTracker.LABEL_AD_CLOSED);
        ThreadUtils.runDelayed(1000, new Runnable() {
            @Override
            public void run() {
                goToMain();
            }
        });
    }
}
