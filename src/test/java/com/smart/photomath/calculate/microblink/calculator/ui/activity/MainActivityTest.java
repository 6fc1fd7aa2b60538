/*
 * Tests MainActivity's four-page pager, its tab order, notification and EventBus tab switching,
 * drawer items, the rate, recognition-guide and promo dialogs, double-back exit, and the
 * entry-result interstitial flow. Each test opens the screen through launch, which destroys any
 * earlier activity first, and drives state through the "prefs" and "remote_config" shared
 * preferences. Timed behaviour is advanced with idleFor on the paused main looper, except the
 * back-press window, which reads the wall clock. tearDown destroys the last activity and restores
 * MainActivity's static tab indices, which the reorder test changes.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.base.view.PromoDialog;
import com.base.view.RateDialog;
import com.base.view.RecognitionUpdateDialog;
import com.smart.photomath.calculate.microblink.calculator.R;
import com.smart.photomath.calculate.microblink.calculator.cal.AboutActivity;
import com.smart.photomath.calculate.microblink.calculator.ui.fragment.MainEquationFragment;
import com.smart.photomath.calculate.microblink.calculator.ui.fragment.MainNormalFragment;
import com.smart.photomath.calculate.microblink.calculator.ui.fragment.MainPhotographFragment;
import com.smart.photomath.calculate.microblink.calculator.ui.fragment.MainScienceFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AdPlacement;
import unnamed.InterstitialManager;
import unnamed.PrefsUtils;
import unnamed.SelectTabEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opaque remote_config keys for the interstitial switch and its show cap, used exactly as they
     * stand.
     */
    private static final String INTERSTITIAL_SWITCH = "Tpjy9E5FeKEqjHUTqg9KskuHBplk01Cxe/3QfO6qRTQ=";
    private static final String INTERSTITIAL_CAP = "Tqw5fzSwha9iG1x00D6NZlyYLQXV9ys2fAWWQQo5Bgw=";

    /**
     * Controller of the last launched activity; launch and tearDown destroy it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Every test here calls launch, so controller is set when tearDown runs.
        controller.destroy();
        // Static indices survive between tests in the same JVM, so they are put back to the
        // default order 0 to 3.
        MainActivity.tabNormal = 0;
        MainActivity.tabCalculator = 1;
        MainActivity.tabEquation = 2;
        MainActivity.tabCamera = 3;
    }

    @Test
    public void showsFourPagesInOrderAndTabClickSelectsItsPage() {
        MainActivity activity = launch(new Intent());
        ViewPager pager = pager(activity);
        assertEquals(4, pager.getAdapter().getCount());
        // Default order: normal, science, equation and photograph pages at positions 0 to 3.
        assertPages(activity, MainNormalFragment.class, MainScienceFragment.class, MainEquationFragment.class, MainPhotographFragment.class);

        activity.findViewById(R.id.iv_calculator).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Selection is mirrored onto the page root views: the current page is selected and the
        // previous one cleared, as the camera click then shows.
        assertTrue(activity.fragments.get(1).getView().isSelected());

        activity.findViewById(R.id.iv_camera).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(activity.fragments.get(3).getView().isSelected());
        assertFalse(activity.fragments.get(1).getView().isSelected());
    }

    @Test
    public void notificationExtrasAndSelectTabEventSwitchThePage() {
        // With a delay extra the switch waits: the pager stays on 0 until 500 ms have passed.
        MainActivity delayed = launch(new Intent().putExtra("NOTIFICATION_SELECT_TAB", 3).putExtra("NOTIFICATION_SELECT_TAB_DELAY", 500));
        assertEquals(0, pager(delayed).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, pager(delayed).getCurrentItem());

        // Without a delay extra the tab is applied during setup.
        MainActivity activity = launch(new Intent().putExtra("NOTIFICATION_SELECT_TAB", 2));
        assertEquals(2, pager(activity).getCurrentItem());

        // SelectTabEvent without a delay switches synchronously on post; with 1000 ms the switch
        // is posted to the main looper and happens one second later.
        EventBus.getDefault().post(new SelectTabEvent(MainActivity.tabCalculator));
        assertEquals(1, pager(activity).getCurrentItem());
        EventBus.getDefault().post(new SelectTabEvent(MainActivity.tabCamera, 1000L));
        assertEquals(1, pager(activity).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, pager(activity).getCurrentItem());
    }

    @Test
    public void reorderSwitchPutsEquationAndCameraFirstThenMovesToCamera() {
        // Opaque remote_config key of the reorder switch, committed before launch so the activity
        // builds the reordered pages.
        prefs("remote_config").edit().putBoolean("lNHcA867YeTnhMD9Ocga4dD46KAsf6jpVBRyrSQg9qk=", true).commit();
        MainActivity activity = launch(new Intent());
        assertPages(activity, MainEquationFragment.class, MainPhotographFragment.class, MainNormalFragment.class, MainScienceFragment.class);
        ViewGroup tabs = activity.findViewById(R.id.layout_top_tab_container);
        // The tab views are reordered along with the pages, so child i of the container is the tab
        // of page i.
        int[] tabOrder = {R.id.iv_equation, R.id.iv_camera, R.id.iv_normal, R.id.iv_calculator};
        for (int i = 0; i < tabOrder.length; i++) {
            assertEquals(tabOrder[i], tabs.getChildAt(i).getId());
        }
        // The calculator tab now leads to position 3, through the changed
        // MainActivity.tabCalculator.
        activity.findViewById(R.id.iv_calculator).performClick();
        assertEquals(3, pager(activity).getCurrentItem());

        // With the switch on, the activity also moves to the camera page, now at position 1, one
        // second after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("camera page after 1 s", 1, pager(activity).getCurrentItem());
    }

    @Test
    public void drawerOpensAboutAndSettingsAndScoreShowsRateDialog() {
        MainActivity activity = launch(new Intent());
        activity.findViewById(R.id.layout_about).performClick();
        // nextStarted pops the started-activity queue, so each assertion sees the activity started
        // by its own click.
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.layout_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

        activity.findViewById(R.id.layout_main_score).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        // A score click stores 2 in TRY_SHOW_RATE.
        assertEquals(2, prefs("prefs").getInt("TRY_SHOW_RATE", 0));
        rate.findViewById(R.id.btn_rate).performClick();
        // btn_rate opens this package's Play Store page with ACTION_VIEW and dismisses the dialog.
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()), store.getData());
        assertFalse(rate.isShowing());

        activity.findViewById(R.id.layout_main_score).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        // Each score click creates a new RateDialog rather than reshowing the old one.
        assertTrue(later instanceof RateDialog && later != rate);
        later.findViewById(R.id.btn_later).performClick();
        assertFalse(later.isShowing());
        // btn_later dismisses the dialog without starting anything.
        assertNull(nextStarted());
    }

    @Test
    public void rateRequestLeftAtOneShowsDialogOnResume() {
        // A stored 1 makes the dialog show on resume, and the value becomes 2, the same value a
        // score click stores.
        prefs("prefs").edit().putInt("TRY_SHOW_RATE", 1).commit();
        launch(new Intent());
        assertEquals(1, shownDialogs(RateDialog.class));
        assertEquals(2, prefs("prefs").getInt("TRY_SHOW_RATE", 0));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity activity = launch(new Intent());
        activity.onBackPressed();
        // The first back press shows the exit hint toast and starts a two-second window.
        assertEquals(activity.getString(R.string.b5), ShadowToast.getTextOfLatestToast());
        // The app reads the wall clock, which Robolectric leaves running.
        Thread.sleep(2100);
        // After 2.1 s the window has lapsed, so this press acts as a first press again: a second
        // toast and no finish.
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // Inside the new window the press finishes the activity without another toast.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void recognitionGuideConfirmStoresFlagAndToasts() {
        MainActivity activity = launch(new Intent());
        // The recognition-update guide is showing right after the first launch, as the latest
        // dialog.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof RecognitionUpdateDialog && guide.isShowing());
        guide.findViewById(R.id.btn_confirm).performClick();
        assertTrue(prefs("prefs").getBoolean("ENABLE_RECOGNITION_UPDATE", false));
        assertEquals(activity.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isShowing());
    }

    @Test
    public void recognitionGuideShowsOncePerInstallAndNotWhenAlreadyEnabled() {
        launch(new Intent());
        ShadowDialog.getLatestDialog().dismiss();
        // pause and resume run onResume again, but the guide still counts once:
        // INIT_SHOW_RECOGNITION_UPDATE_GUIDE was stored when it first showed.
        controller.pause().resume();
        assertEquals(1, shownDialogs(RecognitionUpdateDialog.class));
        assertTrue(prefs("prefs").getBoolean("INIT_SHOW_RECOGNITION_UPDATE_GUIDE", false));
        // A relaunch also skips the guide, since the flag lives in preferences rather than in the
        // activity.
        launch(new Intent());
        assertEquals(1, shownDialogs(RecognitionUpdateDialog.class));

        // Clearing preferences removes that flag, yet ENABLE_RECOGNITION_UPDATE alone suppresses
        // the guide; the count stays 1 because getShownDialogs keeps every dialog shown during the
        // test.
        prefs("prefs").edit().clear().putBoolean("ENABLE_RECOGNITION_UPDATE", true).commit();
        launch(new Intent());
        assertEquals(1, shownDialogs(RecognitionUpdateDialog.class));
    }

    @Test
    public void promoDialogShowsOnlyWhenItsSwitchIsOn() {
        launch(new Intent());
        assertEquals(0, shownDialogs(PromoDialog.class));
        // Opaque remote_config key of the promo switch; it is read at launch, so only the second
        // launch shows the dialog.
        prefs("remote_config").edit().putBoolean("8Yl2nqcGPyYLrzCe/cmkiJzBUOmaTPe0u86MsrqhZtg=", true).commit();
        launch(new Intent());
        assertEquals(1, shownDialogs(PromoDialog.class));
    }

    @Test
    public void solveLoadsTheEntryResultAdThatTheResultScreenShowsAndCountsUpToTheCap() {
        // Solve sits on the equation page, at position 2 in the default order.
        View solve = launch(new Intent()).fragments.get(2).getView().findViewById(R.id.btn_solve);
        InterstitialManager ads = InterstitialManager.getInstance();
        solve.performClick();
        // With the interstitial switch off, Solve starts no ENTRY_RESULT load and the result
        // screen shows nothing, leaving the count at 0.
        assertTrue(ads.getAvailable(AdPlacement.ENTRY_RESULT) < 0);
        openResultScreen();
        assertEquals(0, PrefsUtils.getInt("SHOW_ENTRY_RESULT_INT_COUNT", 0));

        // Switch on with a cap of two shows.
        prefs("remote_config").edit().putBoolean(INTERSTITIAL_SWITCH, true).putInt(INTERSTITIAL_CAP, 2).commit();
        for (int shown = 1; shown <= 2; shown++) {
            // Each pass: Solve starts the load, 100 ms of idling make it available (1), the result
            // screen shows it, the count becomes the pass number and the placement is free again.
            solve.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(1, ads.getAvailable(AdPlacement.ENTRY_RESULT));
            openResultScreen();
            assertEquals(shown, PrefsUtils.getInt("SHOW_ENTRY_RESULT_INT_COUNT", 0));
            assertTrue(ads.getAvailable(AdPlacement.ENTRY_RESULT) < 0);
        }
        // With the count at the cap of 2, Solve starts no further load.
        solve.performClick();
        assertTrue(ads.getAvailable(AdPlacement.ENTRY_RESULT) < 0);
    }

    /**
     * Opens the result screen the last Solve started, lets its interstitial run, and goes back.
     */
    private static void openResultScreen() {
        // Built from the intent Solve started, so the result screen receives Solve's extras; 100
        // ms of idling lets its interstitial show before destroy returns to the main screen.
        ActivityController<EquationResultActivity> result = Robolectric.buildActivity(EquationResultActivity.class, nextStarted()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        result.destroy();
    }

    /**
     * Destroys the previous screen first: two equation pages laid out at once relayout each other
     * forever (see MainEquationFragment's layout listener).
     */
    private MainActivity launch(Intent extras) {
        if (controller != null) {
            controller.destroy();
        }
        // putExtras copies only the extras of the given intent onto an explicit MainActivity
        // intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        // setup runs the activity through resume, so dialogs shown on resume are up when launch
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.layout_content_container);
    }

    private static void assertPages(MainActivity activity, Class<?>... pages) {
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], activity.fragments.get(i).getClass());
            // The adapter must hand out the same fragment instances as activity.fragments,
            // compared by identity.
            assertTrue(((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(i) == activity.fragments.get(i));
            // Each page view is attached directly to the pager, so all four pages have been
            // created and laid out.
            assertTrue(activity.fragments.get(i).getView().getParent() == pager(activity));
        }
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Intent nextStarted() {
        // Pops the next started activity; null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int shownDialogs(Class<? extends Dialog> type) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Counts every dialog of the type shown during the test, dismissed ones included.
            count += type.isInstance(dialog) ? 1 : 0;
        }
        return count;
    }
}
