package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.view.PromoDialog;
import com.base.view.RateDialog;
import com.base.view.RecognitionUpdateDialog;
import com.colour.ewmobile.lib_ui.base.AbstractBaseActivity;
import com.colour.ewmobile.lib_ui.base.BaseConstants;
import com.colour.ewmobile.lib_ui.base.BaseV4Fragment;
import com.colour.ewmobile.lib_ui.widget.view.TabFragmentPagerAdapter;
import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.smart.photomath.calculate.microblink.calculator.R;
import com.smart.photomath.calculate.microblink.calculator.cal.AboutActivity;
import com.smart.photomath.calculate.microblink.calculator.ui.fragment.MainEquationFragment;
import com.smart.photomath.calculate.microblink.calculator.ui.fragment.MainNormalFragment;
import com.smart.photomath.calculate.microblink.calculator.ui.fragment.MainPhotographFragment;
import com.smart.photomath.calculate.microblink.calculator.ui.fragment.MainScienceFragment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdConfig;
import unnamed.AdPlacement;
import unnamed.AnalyticsTracker;
import unnamed.AppGate;
import unnamed.NotificationUtils;
import unnamed.CloseEvent;
import unnamed.DateUtils;
import unnamed.ExitEvent;
import unnamed.InterstitialEvent;
import unnamed.InterstitialManager;
import unnamed.Launcher;
import unnamed.PrefsUtils;
import unnamed.RemoteConfig;
import unnamed.ResourceUtils;
import unnamed.SelectTabEvent;
import unnamed.ThreadUtils;
import unnamed.ToastUtils;

public class MainActivity extends AbstractBaseActivity {

    public static int tabNormal = 0;
    public static int tabCalculator = 1;
    public static int tabEquation = 2;
    public static int tabCamera = 3;
    int currentTab = -1;
    int previousTab = -1;
    public static boolean isActive;
    public ArrayList<BaseV4Fragment> fragments = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private RateDialog rateDialog;
    private AtomicBoolean rateDialogShowing = new AtomicBoolean(false);
    private long lastBackPressTime;
    private ViewPager viewPager;
    private boolean shouldShowRecognitionGuide = true;
    private RecognitionUpdateDialog recognitionGuideDialog;
    private int notificationSelectTab = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        isActive = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registration above is still undone in onDestroy, because finish() leads to destroy even
        // though the rest of setup is skipped.
        if (AppGate.shouldRedirect()) {
            Launcher.launch(this, AppGate.redirectTarget());
            finish();
            return;
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        findViewById(R.id.iv_main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(findViewById(R.id.nav_view));
            }
        });

        fragments.clear();

        // Remote switch: reorder the tabs so the equation and camera pages come first
        if(RemoteConfig.getValue("lNHcA867YeTnhMD9Ocga4dD46KAsf6jpVBRyrSQg9qk=",Boolean.class)){
            // These static indices must match the order in which fragments are added below,
            // because the tab click handlers and the cursor both use them as pager positions.
            // Being static, they are set again by each instance, in either order.
            tabEquation = 0;
            tabCamera = 1;
            tabNormal = 2;
            tabCalculator = 3;

            View normal= findViewById(R.id.iv_normal);
            View calculator= findViewById(R.id.iv_calculator);
            View equation= findViewById(R.id.iv_equation);
            View camera= findViewById(R.id.iv_camera);

            // The tab views are re-added in the same order as the fragments, so the tab at
            // position n lines up with page n and with the cursor offset n * tabWidth.
            findView(LinearLayout.class, R.id.layout_top_tab_container).removeAllViews();
            findView(LinearLayout.class, R.id.layout_top_tab_container).addView(equation);
            findView(LinearLayout.class, R.id.layout_top_tab_container).addView(camera);
            findView(LinearLayout.class, R.id.layout_top_tab_container).addView(normal);
            findView(LinearLayout.class, R.id.layout_top_tab_container).addView(calculator);

            fragments.add(new MainEquationFragment());
            fragments.add(new MainPhotographFragment());
            fragments.add(new MainNormalFragment());
            fragments.add(new MainScienceFragment());
        }
        else{
            tabNormal = 0;
            tabCalculator = 1;
            tabEquation = 2;
            tabCamera = 3;
            fragments.add(new MainNormalFragment());
            fragments.add(new MainScienceFragment());
            fragments.add(new MainEquationFragment());
            fragments.add(new MainPhotographFragment());
        }
        viewPager = findViewById(R.id.layout_content_container);

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateCursor(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With four pages, a limit of 4 keeps every page's fragment alive, so switching tabs never
        // recreates one.
        viewPager.setOffscreenPageLimit(4);

        bindClickListeners();

        // 埋点逻辑
        AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_PAGE, AnalyticsTracker.ACTION_ENTER, "进入主页");
        // The stored time defaults to 0, which is never today, so the first launch always logs the
        // daily event.
        if (!DateUtils.isToday(PrefsUtils.getLong("EVERYDAY_ENTER_MAIN_TIME", 0L))) {
            AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_PAGE, AnalyticsTracker.ACTION_ENTER, "每日进入主页(排重)");
            PrefsUtils.put("EVERYDAY_ENTER_MAIN_TIME", System.currentTimeMillis());
        }

        notificationSelectTab = getIntent().getIntExtra("NOTIFICATION_SELECT_TAB",-1);
        // The delay travels as an int extra and widens to long here; 0 or a missing extra switches
        // pages at once.
        long delay = getIntent().getIntExtra("NOTIFICATION_SELECT_TAB_DELAY",0);

        if(notificationSelectTab!=-1){
            if(delay>0){
                ThreadUtils.runDelayed(delay, new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(notificationSelectTab);
                    }
                });
            }
            else{
                viewPager.setCurrentItem(notificationSelectTab);
            }
        }
        else if(RemoteConfig.getValue("lNHcA867YeTnhMD9Ocga4dD46KAsf6jpVBRyrSQg9qk=",Boolean.class)&& MainActivity.tabCamera ==1){
            ThreadUtils.runDelayed(1000, new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(MainActivity.tabCamera);
                }
            });
        }

        if (RemoteConfig.getValue("8Yl2nqcGPyYLrzCe/cmkiJzBUOmaTPe0u86MsrqhZtg=",Boolean.class)) {
            new PromoDialog(this,null).show();
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.layout_about).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                 startActivity(intent);
             }
         });
        findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(tabCamera);
            }
        });
        findViewById(R.id.iv_calculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(tabCalculator);
            }
        });
        findViewById(R.id.iv_equation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(tabEquation);
            }
        });
        findViewById(R.id.iv_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(tabNormal);
            }
        });
        findViewById(R.id.layout_main_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateDialog == null && !isFinishing()) {
                    try{
                        // Stored before showing, so if showing fails, the value 1 stays and
                        // onResume tries again. showRateDialog sets it to 2 once the dialog is up.
                        PrefsUtils.put("TRY_SHOW_RATE", 1);
                        showRateDialog();
                    }
                    catch (Exception ignore){

                    }
                }
            }
        });
        findViewById(R.id.layout_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. lastBackPressTime starts at 0, so the first press
        // always shows the toast. The time is updated on every press: presses at 0 and 1500 ms
        // exit, presses at 0 and 2500 ms only toast twice.
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils.show(R.string.b5, Toast.LENGTH_SHORT);
        } else {
            AboutActivity.onAppExit( new String[]{""});

            exitApp(false);
        }
        lastBackPressTime = currentTime;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A value of 1 means a rating was requested but not yet shown. After a successful show the
        // value is 2, so resuming does not bring the dialog back.
        if (PrefsUtils.getInt("TRY_SHOW_RATE", 0) == 1) {
            showRateDialog();
        }

        showRecognitionGuide();
    }

    private void showRecognitionGuide() {
        if (isFinishing()) {
            return;
        }
        // The in-memory flag lets later resumes skip the preference reads once either stored flag
        // has been seen.
        if (!shouldShowRecognitionGuide) {
            return;
        }
        if (PrefsUtils.getBoolean("ENABLE_RECOGNITION_UPDATE", false)) {
            shouldShowRecognitionGuide = false;
            return;
        }
        if (PrefsUtils.getBoolean("INIT_SHOW_RECOGNITION_UPDATE_GUIDE", false)) {
            shouldShowRecognitionGuide = false;
            return;
        }
        // Stops a second guide from stacking on top of the first one on a later resume.
        if (recognitionGuideDialog != null) {
            return;
        }
        recognitionGuideDialog = new RecognitionUpdateDialog(this, new RecognitionUpdateDialog.Listener() {
            @Override
            public void onDismiss() {
                recognitionGuideDialog = null;
            }

            @Override
            public void onConfirm() {
                PrefsUtils.put("ENABLE_RECOGNITION_UPDATE", true);
                ToastUtils.show(ResourceUtils.getString(R.string.set_success), Toast.LENGTH_SHORT);
                recognitionGuideDialog = null;
            }
        });
        recognitionGuideDialog.show();
        // Saved as soon as the guide is shown, so it appears at most once per install, however the
        // dialog is closed.
        PrefsUtils.put("INIT_SHOW_RECOGNITION_UPDATE_GUIDE", true);
    }

    @Override
    protected void exitApp(boolean delay) {
        // Clears the stored exit key, then finishes the activity and marks it inactive for readers
        // of the static flag.
        PrefsUtils.reset(BaseConstants.KEY_EXIT);
        finish();
        isActive = false;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    public void updateTabSelection(int tab) {
        // This is true only on the first call. That call just marks the page as selected; every
        // later call also clears the selected flag on the page that was current before.
        if (currentTab < 0 && previousTab < 0) {
            currentTab = tab;
            fragments.get(currentTab).setTabSelected(true);
        } else {
            previousTab = currentTab;
            currentTab = tab;
            fragments.get(currentTab).setTabSelected(true);
            fragments.get(previousTab).setTabSelected(false);
        }
    }

    private int tabWidth;

    /**
     * Moves the cursor with the swipe. For example, a 1080 px tab bar over four pages gives
     * tabWidth 270, and position 1 at offset 0.5 puts the cursor at 270 + 135 = 405.
     */
    public void updateCursor(int tab, float offsetRate) {
        // The width is cached once it is non-zero. If the tab bar is not yet laid out, getWidth()
        // is 0 and it is computed again on the next scroll.
        if (tabWidth == 0) {
            tabWidth = findViewById(R.id.layout_top_tab).getWidth() / fragments.size();
        }
        findViewById(R.id.view_cursor).setX(tab * tabWidth + tabWidth * offsetRate);
    }

    private void showRateDialog() {
        if (isFinishing()) {
            return;
        }
        // While a rate dialog exists it is never replaced; the listener clears the field on either
        // choice.
        if (rateDialog != null) {
            if (PrefsUtils.getInt("TRY_SHOW_RATE", 0) != 1) {
                return;
            }
            return;
        }
        rateDialog = new RateDialog(this, new RateDialog.Listener() {
            @Override
            public void onLater() {
                rateDialog = null;
                rateDialogShowing.set(false);
            }

            @Override
            public void onRate() {
                NotificationUtils.handleLink("https://play.google.com/store/apps/details?id=" + getPackageName());
                rateDialog = null;
                rateDialogShowing.set(false);
            }
        });
        rateDialog.show();
        rateDialogShowing.set(true);

        // Set after show(), so a show that throws leaves the request at 1 for the next onResume.
        PrefsUtils.put("TRY_SHOW_RATE", 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        try{
            // The rate and guide dialogs are dismissed during destroy so no dialog window
            // outlives the activity. Errors from dismissing are ignored.
            if (rateDialog != null && rateDialog.isShowing()) {
                rateDialog.dismiss();
            }
            if (recognitionGuideDialog != null && recognitionGuideDialog.isShowing()) {
                recognitionGuideDialog.dismiss();
            }
        }catch (Exception ignore){

        }

    }

    private void loadInterstitialAds() {
        int available = InterstitialManager.getInstance().getAvailable(AdPlacement.ENTRY_RESULT);

        // Nothing is loaded while the manager reports a non-negative count for this placement.
        if (available >= 0) {
            return;
        }

        if (!RemoteConfig.getValue("Tpjy9E5FeKEqjHUTqg9KskuHBplk01Cxe/3QfO6qRTQ=",Boolean.class)) {
            return;
        }
        // Loads only while the remote cap is above the stored show count. For example, a cap of 3
        // with 2 shows loads; 3 shows does not.
        if (RemoteConfig.getValue("Tqw5fzSwha9iG1x00D6NZlyYLQXV9ys2fAWWQQo5Bgw=",Integer.class) > PrefsUtils.getInt("SHOW_ENTRY_RESULT_INT_COUNT", 0)) {

            ArrayList<LoaderConfig> configs = new ArrayList<>();

            // The loader configs are passed to the manager in this order.
            configs.add(new LoaderConfig("admob_int", RemoteConfig.getString(AdConfig.CONFIG, "admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_1")));
            configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_2"));
            configs.add(new LoaderConfig("facebook_int", RemoteConfig.getString(AdConfig.CONFIG, "facebook_int", "")));
            configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_3"));
            configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_4"));
            configs.add(new LoaderConfig("admob_int", "ADMOB_INTERSTITIAL_UNIT_ID_5"));

            InterstitialManager.getInstance().load(AdPlacement.ENTRY_RESULT, configs);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectTabEvent event) {
        // Runs on the main thread, so the switch with no delay touches the pager directly. A
        // positive delay defers it through ThreadUtils.
        if(event.delayMillis>0L){
            ThreadUtils.runDelayed(event.delayMillis, new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(event.tabIndex);
                }
            });
        }
        else{
            viewPager.setCurrentItem(event.tabIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        // The leave event is logged only for an inactive close. The extra home event depends on
        // whether the rate dialog is open at that moment.
        if (!event.active) {
            AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_PAGE, AnalyticsTracker.ACTION_LEAVE,"主页");
            if (rateDialogShowing.get()) {
                AnalyticsTracker.logEvent(AnalyticsTracker.CATEGORY_HOME, AnalyticsTracker.ACTION_CLICK, "home");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InterstitialEvent event) {
        loadInterstitialAds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitEvent event) {
        exitApp(true);
    }

}
