/*
 * Shows a screen where a progress bar fills from 0 to 100 over a random four to five seconds,
 * after a two second delay, and records the finish time in preferences once it completes. The
 * animation starts on the first window focus, and onDestroy cancels it. A menu toggles a stored
 * boolean flag, and a banner ad is configured through three callback objects handed to the ad
 * view. The screen closes on the exit button, on back, or on any CloseEvent posted through
 * EventBus. startTime is set at creation and shared by the exit and back analytics calls.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.base.BaseActivity;
import com.mopub.ads.api.IAdEventCallBack;
import com.mopub.ads.api.ServerConfig;
import com.mopub.ads.api.general.AdvertisementView;
import com.mopub.ads.api.general.DefaultDataCallBackAdapter;
import com.mopub.ads.api.general.IAdResElementIdCallBack;
import com.mopub.ads.internal.base.AdDataContainer;
import com.smart.photomath.calculate.microblink.calculator.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdConfig;
import unnamed.AdSourceKeys;
import unnamed.AdTypes;
import unnamed.AnalyticsTracker;
import unnamed.CloseEvent;
import unnamed.DimenUtils;
import unnamed.PrefsUtils;
import unnamed.ProgressFormatter;
import unnamed.RemoteConfig;
import unnamed.ResourceUtils;
import unnamed.SdkInitializer;
import unnamed.StringUtils;

public class RecognitionUpdateActivity extends BaseActivity {

    /**
     * Window focus can be gained many times, for example after a dialog or when returning from
     * another app, so this flag limits the animation to one start per activity instance.
     */
    private AtomicBoolean animationStarted = new AtomicBoolean(false);

    /**
     * Set in initVersionText and read by the exit and back handlers, which pass it to
     * durationBucket with bounds of 1000 and 60000 milliseconds.
     */
    private long startTime = 0L;

    /**
     * Kept as a field so onDestroy can detach its listeners and cancel it.
     */
    private ValueAnimator progressAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_update);
        // The isRegistered check keeps register from being called twice for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initVersionText runs first, so startTime is set before the user can tap exit or press
        // back.
        initVersionText();
        setupClickListeners();
        setupAd();
    }

    private void setupClickListeners() {
        // Click close
        findViewById(R.id.layout_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY, AnalyticsTracker.ACTION_EXIT, AnalyticsTracker.durationBucket(startTime, 1000L, 60000L));
                finish();
            }
        });
        // Click menu
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu label names the action the next tap performs: if the stored flag is
                // true it reads disable, otherwise enable.
                findViewById(R.id.tv_menu).setVisibility(View.VISIBLE);
                boolean enable = PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", false);
                findViewOfType(TextView.class, R.id.tv_menu).setText(enable ? R.string.disable : R.string.enable);
            }
        });
        findViewById(R.id.tv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An absent key reads as false, so the first tap stores true. The popup is then
                // hidden, and its label is recomputed on the next menu tap.
                PrefsUtils.put("ENABLE_RECOGNITION_UPDATE", !PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", false));
                findViewById(R.id.tv_menu).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Initialize update version and description
     */
    private void initVersionText() {
        startTime = System.currentTimeMillis();
        SdkInitializer.init();
        // When this remote boolean is true, the description is replaced with
        // update_recognition_desc1. Otherwise the text from the layout stays.
        if (RemoteConfig.getValue("Hesav1N3dbKjlfFMYBaMDw3vQT1xBc8Jsow64Y+so98=", Boolean.class)) {
            findViewOfType(TextView.class, R.id.tv_virus_update_version_des).setText(ResourceUtils.getString(R.string.update_recognition_desc1));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a gain of focus counts. A loss of focus, or any later gain, leaves the running
        // animation alone.
        if (hasFocus && animationStarted.get() == false) {
            animationStarted.set(true);
            startProgressAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ((AdvertisementView) findViewById(R.id.layout_ad)).close();
        // Leaving before the bar is full stops it, without storing an update time.
        if (progressAnimator != null) {
            // cancel() also delivers onAnimationEnd, so the listeners are removed first. Otherwise
            // the end listener would store LAST_RECOGNITION_UPDATE_TIME for an unfinished run.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
    }

    /**
     * Animates progress with random speed
     */
    private void startProgressAnimation() {
        // An int animator makes getAnimatedValue return an Integer, which the update listener
        // casts and passes to both the text and the progress bar.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // Math.random() is in [0, 1), so the duration falls in [4000, 5000) ms. For example, 0.25
        // gives 4250 ms, and with the 2000 ms start delay the bar is full about 6250 ms after
        // start().
        progressAnimator.setDuration((long) (4000d + Math.random() * 1000));
        progressAnimator.setStartDelay(2000L);

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                findViewOfType(TextView.class, R.id.tv_progress).setText(ProgressFormatter.format(progress));
                findViewOfType(ProgressBar.class, R.id.pb_update).setProgress(progress);
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This runs only when the bar reaches 100, because onDestroy removes this listener
                // before it cancels the animator.
                PrefsUtils.put("LAST_RECOGNITION_UPDATE_TIME", System.currentTimeMillis());
            }
        });
        progressAnimator.start();
    }

    /**
     * Any CloseEvent posted to the default bus is delivered on the main thread and finishes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent closeEvent) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the menu popup is visible, back only hides it. A second press goes on to the
        // checks below.
        if (findViewById(R.id.tv_menu).getVisibility() == View.VISIBLE) {
            findViewById(R.id.tv_menu).setVisibility(View.GONE);
            return;
        }
        // When this remote boolean is true, back is consumed with no log and no finish, so the
        // screen can then be left only through the exit button or a CloseEvent.
        if (RemoteConfig.getValue("Hesav1N3dbKjlfFMYBaMD4QrdRMNh1dvtC3vFStsEIg=", Boolean.class)) {
            return;
        }
        AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY, AnalyticsTracker.ACTION_BACK, AnalyticsTracker.durationBucket(startTime, 1000L, 60000L));
        finish();
    }

    @Override
    protected <T extends View> T findViewOfType(Class<T> cls, int id) {
        View v = findViewById(id);
        return v != null ? (T) v : null;
    }


    /**
     * Sets up ad
     */
    private void setupAd() {
        ((AdvertisementView) findViewById(R.id.layout_ad)).setup(this, new DefaultDataCallBackAdapter() {
            @Override
            public Activity getActivity() {
                return RecognitionUpdateActivity.this;
            }

            @Override
            public boolean isBanner() {
                return true;
            }

            @Override
            public int[] getAdmobBannerSize(Context context) {
                // Width and height in pixels for a 312 by 250 dp slot, converted with
                // DimenUtils.dp2px.
                return new int[]{DimenUtils.dp2px(312), DimenUtils.dp2px(250)};
            }

            @Override
            public List<String> getPriority() {
                List<String> priority = RemoteConfig.getList(AdConfig.CONFIG_SECTION);
                // A non-empty remote list wins. A null or empty one falls back to
                // AdConfig.defaultPriority built from "admob_banner" and 3.
                return priority != null && priority.size() > 0 ? priority : AdConfig.defaultPriority("admob_banner", 3);
            }

            @Override
            public int getAdContainerSpaceX() {
                return DimenUtils.dp2px(32);
            }

            @Override
            public int getFBClickableZone() {
                return RemoteConfig.getInt(AdConfig.CONFIG_SECTION, ServerConfig.AD_CLICK_ZONE_BUTTON);
            }

            @Override
            public String getAdKey(String adType) {
                // Types are matched by substring in a fixed order. "admob_banner" must be tested
                // before "admob", since every type containing the first also contains the second.
                if (adType.contains("facebook")) {
                    return RemoteConfig.getString(AdConfig.CONFIG_SECTION, adType, AdSourceKeys.DEFAULT_FACEBOOK_KEY);
                }
                if (adType.contains("admob_banner")) {
                    // The token stays empty unless adType carries a suffix after AdTypes.SEPARATOR.
                    // An empty token falls through to the shared "admob_banner" key.
                    String token = "";
                    // A type containing AdTypes.SEPARATOR gets its own remote key. If that key is
                    // empty, the shared "admob_banner" key, with its placeholder default, is used.
                    if (adType.contains(AdTypes.SEPARATOR)) {
                        token = RemoteConfig.getString(AdConfig.CONFIG_SECTION, adType, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
                    }
                    if (!StringUtils.isEmpty(token)) {
                        return token;
                    }
                    return RemoteConfig.getString(AdConfig.CONFIG_SECTION, "admob_banner", "YOUR_ADMOB_BANNER_AD_UNIT_ID");
                }
                // Native types try the per-type remote key when a separator is present, and
                // otherwise return the fixed placeholder unit id rather than a remote value.
                if (adType.contains("admob")) {
                    String token = "";
                    if (adType.contains(AdTypes.SEPARATOR)) {
                        token = RemoteConfig.getString(AdConfig.CONFIG_SECTION, adType, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
                    }
                    if (!StringUtils.isEmpty(token)) {
                        return token;
                    }
                    return "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
                }
                // A type matching none of the substrings gets an empty key.
                return "";
            }

            @Override
            public int getAdLayoutResId(String adType) {
                // The banner branch returns 0, meaning no inflated layout, while the two native
                // families each get their own container layout.
                if (adType.contains("facebook")) {
                    return R.layout.layout_ad_fb_container;
                }
                if (adType.contains("admob_banner")) {
                    return 0;
                }
                if (adType.contains("admob")) {
                    return R.layout.layout_admob_for_result;
                }
                return 0;
            }
        }, new IAdResElementIdCallBack() {
            @Override
            public int getIconId(String adType) {
                // Unlike getAdKey, this uses equals, so a "facebook" type with a suffix is not
                // matched here. Such a type returns 0 unless it also contains "admob". The same
                // pattern repeats in each id getter below.
                if (adType.equals("facebook")) {
                    return R.id.nativeAdIcon;
                }
                // Banners have no native child views, so every element id getter returns 0 for
                // them.
                if (adType.contains("admob_banner")) {
                    return 0;
                }
                if (adType.contains("admob")) {
                    return R.id.nativeAdIcon;
                }

                return 0;
            }

            @Override
            public int getTitleId(String adType) {
                if (adType.equals("facebook")) {
                    return R.id.nativeAdTitle;
                }
                if (adType.contains("admob_banner")) {
                    return 0;
                }
                if (adType.contains("admob")) {
                    return R.id.nativeAdTitle;
                }

                return 0;
            }

            @Override
            public int getContentId(String adType) {
                if (adType.equals("facebook")) {
                    return R.id.nativeAdBody;
                }
                if (adType.contains("admob_banner")) {
                    return 0;
                }
                if (adType.contains("admob")) {
                    return R.id.nativeAdBody;
                }

                return 0;
            }

            @Override
            public int getCallToActionId(String adType) {
                if (adType.equals("facebook")) {
                    return R.id.nativeAdCallToAction;
                }
                if (adType.contains("admob_banner")) {
                    return 0;
                }
                if (adType.contains("admob")) {
                    return R.id.nativeAdCallToAction;
                }

                return 0;
            }

            @Override
            public int getMediaViewId(String adType) {
                if (adType.equals("facebook")) {
                    return R.id.nativeAdMedia;
                }
                if (adType.contains("admob_banner")) {
                    return 0;
                }
                if (adType.contains("admob")) {
                    return R.id.nativeAdMedia;
                }

                return 0;
            }

            @Override
            public int getRootId(String adType) {
                if (adType.equals("facebook")) {
                    return R.id.layout_ad_view_root;
                }
                if (adType.contains("admob_banner")) {
                    return 0;
                }
                if (adType.contains("admob")) {
                    return R.id.layout_ad_view_root;
                }

                return 0;
            }
        }, new IAdEventCallBack() {
            @Override
            public void onAdLoaded(AdDataContainer adDataContainer) {
                // Only loads and clicks are logged. The start-load and show callbacks do nothing.
                AnalyticsTracker.logEvent(AnalyticsTracker.AD_LOADED);
            }

            @Override
            public void onStartLoad(String adType) {
            }

            @Override
            public void onAdClicked(String adType) {
                AnalyticsTracker.logEvent(AnalyticsTracker.AD_CLICKED);
            }

            @Override
            public void onAdShow(String adType) {

            }

            @Override
            public void onAdError(boolean isLast) {
                if (isLast && RecognitionUpdateActivity.this.isFinishing()) {
                    return;
                }
            }
        });
        ((AdvertisementView) findViewById(R.id.layout_ad)).refresh(true);
    }
}
