/*
 * Runs a three-stage screen. The first panel holds a checkbox and an enable button, the second a
 * spinning image with a progress label that counts from 0 to 100, and the third a done button.
 * onCreate reads an error flag from the launching intent to restyle the first panel, wires the
 * click handlers, starts an interstitial load through InterstitialManager and sets up the banner
 * in layout_ad. A loaded interstitial is kept in a field and shown when the scan ends or when done
 * is pressed, and the field is cleared once it is shown. onDestroy closes the banner, releases the
 * ad request and stops the animators, and a CloseEvent posted on the EventBus finishes the screen.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.base.BaseActivity;
import com.mopub.ads.api.IAdEventCallBack;
import com.mopub.ads.api.ServerConfig;
import com.mopub.ads.api.general.AdvertisementView;
import com.mopub.ads.api.general.DefaultDataCallBackAdapter;
import com.mopub.ads.api.general.IAdResElementIdCallBack;
import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.mopub.ads.internal.base.AdDataContainer;
import com.smart.photomath.calculate.microblink.calculator.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdConfig;
import unnamed.AdSourceKeys;
import unnamed.AdTypes;
import unnamed.AnalyticsTracker;
import unnamed.CloseEvent;
import unnamed.DimenUtils;
import unnamed.InterstitialCallback;
import unnamed.InterstitialManager;
import unnamed.InterstitialManager.InterstitialAd;
import unnamed.PrefsUtils;
import unnamed.ProgressFormatter;
import unnamed.RemoteConfig;
import unnamed.ResourceUtils;
import unnamed.StringUtils;
import unnamed.ThreadUtils;

public class RecognitionUpdateInsideActivity extends BaseActivity
{
    /**
     * Checkbox state, which starts checked. Only a checked box makes the enable button store
     * ENABLE_RECOGNITION_UPDATE as true, and unchecking never writes false.
     */
    private boolean autoUpdateEnabled = true;
    /**
     * Handle returned by InterstitialManager.load. Zero means no handle was obtained, and
     * onDestroy releases it only when it is non-zero.
     */
    private int adRequestId;
    /**
     * Read once from the intent; it decides only the warning styling applied in initFromIntent.
     */
    private boolean hasError;
    /**
     * Set by the load callback and cleared after showing. While it is null, showInterstitial does
     * nothing.
     */
    private InterstitialAd interstitialAd;
    private long startTime = 0;
    /**
     * Both animators are created together in startScanAnimation, so a non-null scanAnimator
     * implies spinAnimator is set, and onDestroy relies on that.
     */
    private ObjectAnimator spinAnimator;
    private ValueAnimator scanAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_update_inside);
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initFromIntent();
        setupClickListeners();
        loadInterstitialAds();
        setupBannerAd();
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Checkbox, close, enable and done handlers. Enable moves the first panel to the second, the
     * scan's end moves to the third, and done closes the screen.
     */
    private void setupClickListeners()
    {
        findViewById(R.id.iv_enable_auto_update).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips only the in-memory flag and its icon. Nothing is saved until enable is
                // pressed.
                if (autoUpdateEnabled)
                {
                    autoUpdateEnabled = false;
                    findView(ImageView.class, R.id.iv_enable_auto_update).setImageResource(R.drawable.ic_update_checkboxoff);
                }
                else
                {
                    autoUpdateEnabled = true;
                    findView(ImageView.class, R.id.iv_enable_auto_update).setImageResource(R.drawable.ic_update_checkboxon);
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing through the cross finishes without showing the interstitial.
                AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_RECOGNITION_UPDATE, AnalyticsTracker.ACTION_CLOSE, "点击叉退出");
                finish();
            }
        });

        findViewById(R.id.tv_enable).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checkbox state is logged before the click event, so both are recorded even
                // when nothing is saved.
                AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_RECOGNITION_UPDATE, AnalyticsTracker.ACTION_AUTO_UPDATE, autoUpdateEnabled ? "勾选" : "取消");
                AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_RECOGNITION_UPDATE, AnalyticsTracker.ACTION_CLICK, "点击enable");

                // Leaving the box unchecked keeps whatever value was stored earlier.
                if (autoUpdateEnabled)
                    PrefsUtils.put("ENABLE_RECOGNITION_UPDATE", true);

                findViewById(R.id.layout_first).setVisibility(View.GONE);
                findViewById(R.id.layout_two).setVisibility(View.VISIBLE);

                // The scan starts one second after the panel swap. The isDestroyed check covers a
                // screen closed within that second, because starting then would create animators
                // that nothing cancels.
                ThreadUtils.runDelayed(1000L, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!isDestroyed())
                            startScanAnimation();
                    }
                });
            }
        });

        // The interstitial is shown before finish, so the ad opens over the closing screen. If the
        // scan end already showed it, this call does nothing.
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showInterstitial();
                AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_RECOGNITION_UPDATE, AnalyticsTracker.ACTION_CLICK, "点击完成");
                finish();
            }
        });

    }

    /**
     * Records the start time and, when the caller passed EXTRA_HAS_ERROR as true, restyles the
     * screen as a warning. That means new background colours, a warning icon, a fix-styled button,
     * a warning title, the description shown, and the second panel's label set to the fixing text.
     * A missing extra counts as false and leaves the inflated layout unchanged.
     */
    private void initFromIntent()
    {
        startTime = System.currentTimeMillis();
        hasError = getIntent().getBooleanExtra(EquationResultActivity.EXTRA_HAS_ERROR, false);

        if (hasError)
        {
            findViewById(R.id.layout_container).setBackgroundColor(ResourceUtils.getColor(R.color.color_FFAB4406));
            findViewById(R.id.layout_first_bg).setBackgroundColor(ResourceUtils.getColor(R.color.color_FF6B2901));
            findView(ImageView.class, R.id.iv_first).setImageResource(R.drawable.ico_warning);
            findView(TextView.class, R.id.tv_enable).setText(ResourceUtils.getString(R.string.fix));
            findView(TextView.class, R.id.tv_enable).setTextColor(ResourceUtils.getColor(R.color.white));
            findView(TextView.class, R.id.tv_enable).setBackground(ResourceUtils.getDrawable(R.drawable.btn_fix));
            findView(TextView.class, R.id.tv_title).setText(ResourceUtils.getString(R.string.scan_warning));
            findView(TextView.class, R.id.tv_title_desc).setVisibility(View.VISIBLE);
            findView(TextView.class, R.id.tv_loading).setText(ResourceUtils.getString(R.string.fixing));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        ((AdvertisementView) findViewById(R.id.layout_ad)).close();
        if (adRequestId != 0)
            InterstitialManager.getInstance().release(adRequestId);
        // A scan left unfinished stops here, without its end showing the interstitial.
        if (scanAnimator != null)
        {
            // Listeners are removed before cancel because cancel() also calls onAnimationEnd,
            // which would otherwise swap panels and show the interstitial on a screen that is
            // being destroyed.
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
            spinAnimator.cancel();
        }
    }

    /**
     * Builds an endless, constant-speed full turn of the view's rotation property. A repeat count
     * of -1 is ValueAnimator.INFINITE, so with 2000 ms the view turns once every two seconds until
     * it is cancelled.
     */
    private ObjectAnimator createSpinAnimator(View targetView, long duration)
    {
        ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "rotation", 0f, 360f);
        anim.setRepeatCount(-1);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        return anim;
    }

    /**
     * The spinner starts at once, while the counter waits two seconds and then counts 0 to 100.
     * Both animators are stored so that the end listener and onDestroy can cancel them.
     */
    private void startScanAnimation()
    {
        spinAnimator = createSpinAnimator(findViewById(R.id.iv_outside), 2000);
        spinAnimator.start();
        scanAnimator = ValueAnimator.ofInt(0, 100);
        scanAnimator.setInterpolator(new LinearInterpolator());
        // Math.random() lies in [0, 1), so the count lasts from 4000 up to just under 5000 ms. For
        // example, 0.37 gives 4370 ms.
        scanAnimator.setDuration((long) (4000 + 1000 * Math.random()));
        scanAnimator.setStartDelay(2000);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // ofInt produces Integer values, so the cast unboxes. Each frame writes the
                // formatted percentage to tv_scan_state.
                int value = (int) animation.getAnimatedValue();
                findView(TextView.class, R.id.tv_scan_state).setText(ProgressFormatter.format(value));
            }
        });

        scanAnimator.addListener(new AnimatorListenerAdapter()
        {
            // Runs once the count reaches 100, or on a cancel made while this listener is still
            // attached. It stops the spinner and hides the close button, so the third panel can
            // only be left through done, then shows the interstitial if one is ready.
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                if (spinAnimator != null)
                    spinAnimator.cancel();

                findViewById(R.id.iv_close).setVisibility(View.GONE);
                findViewById(R.id.layout_two).setVisibility(View.GONE);
                findViewById(R.id.layout_three).setVisibility(View.VISIBLE);
                showInterstitial();
            }
        });
        scanAnimator.start();
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent closeEvent)
    {
        finish();
    }

    /**
     * Looks up resId and casts it to T. An id absent from the layout yields null.
     */
    @Override
    protected <T extends View> T findView(Class<T> clz, int resId)
    {
        View v = findViewById(resId);
        return v != null ? (T) v : null;
    }

    /**
     * show(false) is followed by clearing the field. When the scan end shows the ad and done is
     * pressed later, the second call finds null and shows nothing, unless a new ad has loaded in
     * between.
     */
    private void showInterstitial()
    {
        if (interstitialAd != null)
        {
            interstitialAd.show(false);
            interstitialAd = null;
        }
    }

    /**
     * Gives InterstitialManager six loader configs of the same source type with different unit-id
     * keys, and keeps the returned handle for release in onDestroy. Only onAdLoaded stores a
     * result; on failure the field stays null and later show calls are skipped.
     */
    private void loadInterstitialAds()
    {
        ArrayList<LoaderConfig> configs = new ArrayList<>();
        configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_1"));
        configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_2"));
        configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_3"));
        configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_4"));
        configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_5"));
        configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_6"));
        adRequestId = InterstitialManager.getInstance().load(AdConfig.RECOGNITION_UPDATE_PLACEMENT, new InterstitialCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd)
            {
                interstitialAd = loadedAd;
            }

            @Override
            public void onAdFailed()
            {

            }

            @Override
            public void onAdShown()
            {

            }

            @Override
            public void onAdClosed()
            {

            }

        }, configs);
    }

    /**
     * Sets up the layout_ad view with three callbacks, then calls refresh(true). The first
     * supplies size, spacing, priority, key and layout per source, the second gives element ids
     * for native layouts, and the third receives ad events.
     */
    private void setupBannerAd()
    {
        ((AdvertisementView) findViewById(R.id.layout_ad)).setup(this, new DefaultDataCallBackAdapter()
        {

            @Override
            public Activity getActivity()
            {
                return RecognitionUpdateInsideActivity.this;
            }

            @Override
            public int[] getAdmobBannerSize(Context context)
            {
                // 312 by 250 dp, converted to pixels for the requested banner size.
                return new int[]{DimenUtils.dp2px(312), DimenUtils.dp2px(250)};
            }

            @Override
            public int getAdContainerSpaceX()
            {
                return DimenUtils.dp2px(32);
            }

            @Override
            public int getFBClickableZone()
            {
                return RemoteConfig.getInt(AdConfig.RECOGNITION_UPDATE_PLACEMENT, ServerConfig.AD_CLICK_ZONE_BUTTON);
            }

            @Override
            public List<String> getPriority()
            {
                // A non-empty remote list for this placement takes precedence. A null or empty
                // list falls back to AdConfig.defaultPriority with admob_banner and 3.
                final List<String> priority = RemoteConfig.getList(AdConfig.RECOGNITION_UPDATE_PLACEMENT);
                if (priority != null && priority.size() > 0)
                    return priority;

                return AdConfig.defaultPriority("admob_banner", 3);
            }

            @Override
            public String getAdKey(String source)
            {
                // The admob_banner test comes before the admob test because every admob_banner
                // source also contains admob, and reversing them would send banners down the
                // native branch.
                if (source.contains("facebook")) {
                    return RemoteConfig.getString(AdConfig.RECOGNITION_UPDATE_PLACEMENT, source, AdSourceKeys.DEFAULT_FACEBOOK_KEY);
                }
                else if (source.contains("admob_banner")) {
                    String key = "";
                    // Only sources that contain AdTypes.SEPARATOR get a lookup of their own.
                    // Otherwise, or when that lookup is empty, the shared admob_banner entry is
                    // read.
                    if (source.contains(AdTypes.SEPARATOR)) {
                        key = RemoteConfig.getString(AdConfig.RECOGNITION_UPDATE_PLACEMENT, source, "ADMOB_BANNER_UNIT_ID");
                    }

                    if (!StringUtils.isEmpty(key))
                        return key;

                    // Fall back to the generic banner key
                    return RemoteConfig.getString(AdConfig.RECOGNITION_UPDATE_PLACEMENT, "admob_banner", "ADMOB_BANNER_UNIT_ID");
                }
                else if (source.contains("admob")) {
                    String key = "";
                    if (source.contains(AdTypes.SEPARATOR)) {
                        key = RemoteConfig.getString(AdConfig.RECOGNITION_UPDATE_PLACEMENT, source, "ADMOB_NATIVE_UNIT_ID");
                    }

                    if (!StringUtils.isEmpty(key))
                        return key;

                    // With no key for the source itself, the native branch returns the literal
                    // ADMOB_NATIVE_UNIT_ID string rather than reading remote config.
                    return "ADMOB_NATIVE_UNIT_ID";
                }

                // Any source matching none of the three names gets an empty key.
                return "";
            }

            @Override
            public int getAdLayoutResId(String adSource)
            {
                // Uses the same contains order as getAdKey. Banner sources get 0, meaning no
                // native layout.
                if (adSource.contains("facebook"))
                    return R.layout.layout_ad_fb_container;
                else if (adSource.contains("admob_banner"))
                    return 0;
                else if (adSource.contains("admob"))
                    return R.layout.layout_admob_for_result;
                else return 0;
            }

            @Override
            public boolean isBanner()
            {
                return true;
            }
        }, new IAdResElementIdCallBack()
        {
            // In these element-id lookups the facebook source must equal the string exactly. Other
            // names containing facebook fall to the last branch and get 0, while admob sources
            // other than banners map to the shared native ids.
            @Override
            public int getTitleId(String adSource)
            {
                if (adSource.equals("facebook"))
                    return R.id.nativeAdTitle;
                else if (adSource.contains("admob_banner"))
                    return 0;
                else if (adSource.contains("admob"))
                    return R.id.nativeAdTitle;
                else return 0;
            }

            @Override
            public int getContentId(String adSource)
            {
                if (adSource.equals("facebook"))
                    return R.id.nativeAdBody;
                else if (adSource.contains("admob_banner"))
                    return 0;
                else if (adSource.contains("admob"))
                    return R.id.nativeAdBody;
                else return 0;
            }

            @Override
            public int getIconId(String adSource)
            {
                if (adSource.equals("facebook"))
                    return R.id.nativeAdIcon;
                else if (adSource.contains("admob_banner"))
                    return 0;
                else if (adSource.contains("admob"))
                    return R.id.nativeAdIcon;
                else return 0;
            }

            @Override
            public int getMediaViewId(String adSource)
            {
                if (adSource.equals("facebook"))
                    return R.id.nativeAdMedia;
                else if (adSource.contains("admob_banner"))
                    return 0;
                else if (adSource.contains("admob"))
                    return R.id.nativeAdMedia;
                else return 0;
            }

            @Override
            public int getCallToActionId(String adSource)
            {
                if (adSource.equals("facebook"))
                    return R.id.nativeAdCallToAction;
                else if (adSource.contains("admob_banner"))
                    return 0;
                else if (adSource.contains("admob"))
                    return R.id.nativeAdCallToAction;
                else return 0;
            }

            @Override
            public int getRootId(String adSource)
            {
                if (adSource.equals("facebook"))
                    return R.id.layout_ad_view_root;
                else if (adSource.contains("admob_banner"))
                    return 0;
                else if (adSource.contains("admob"))
                    return R.id.layout_ad_view_root;
                else return 0;
            }

        }, new IAdEventCallBack()
        {
            @Override
            public void onStartLoad(String adSource)
            {

            }

            @Override
            public void onAdLoaded(AdDataContainer data)
            {

            }

            @Override
            public void onAdError(boolean isLast)
            {
                if (isLast)
                {
                    if (isFinishing())
                        return;
                }
            }

            @Override
            public void onAdShow(String adSource)
            {

            }

            @Override
            public void onAdClicked(String adSource)
            {

            }
        });

        ((AdvertisementView) findViewById(R.id.layout_ad)).refresh(true);
    }

}
