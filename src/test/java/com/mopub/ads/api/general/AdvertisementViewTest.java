/*
 * Tests AdvertisementView's waterfall over ad types under Robolectric. The show helper builds a
 * view from a priority list of type and key pairs, a layout and element-id callback, and an event
 * callback that records errors, shows and clicks; it then refreshes and idles the main looper so
 * the loads resolve. An empty key makes a type fail, which lets tests steer the waterfall, and the
 * facebook type also needs the Facebook app installed in the shadow package manager. The last test
 * checks the admob banner size computed by DefaultDataCallBackAdapter.
 */
package com.mopub.ads.api.general;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mopub.ads.api.DefaultEventCallBackImpl;
import com.mopub.ads.api.ServerConfig;
import com.smart.photomath.calculate.microblink.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * A view set up with the given priority (type, key, type, key, ...), refreshed until idle.
     */
    private AdvertisementView show(String... typesAndKeys) {
        final List<String> priority = new ArrayList<>();
        final Map<String, String> keys = new HashMap<>();
        // Even indices are types in priority order and odd indices their keys; an odd-length
        // argument list throws ArrayIndexOutOfBoundsException on the last pair.
        for (int i = 0; i < typesAndKeys.length; i += 2) {
            priority.add(typesAndKeys[i]);
            // A type given twice appears twice in the priority list but keeps only its last key.
            keys.put(typesAndKeys[i], typesAndKeys[i + 1]);
        }
        AdvertisementView view = new AdvertisementView(context);
        view.setup(context, new DefaultDataCallBackAdapter() {
            @Override
            public List<String> getPriority() {
                return priority;
            }

            @Override
            public String getAdKey(String adType) {
                return keys.get(adType);
            }

            @Override
            public int getAdLayoutResId(String adType) {
                // Facebook gets its own container layout; every other type shares the admob result
                // layout, and both use the element ids returned below.
                return adType.equals("facebook") ? R.layout.layout_ad_fb_container : R.layout.layout_admob_for_result;
            }

            @Override
            public int getFBClickableZone() {
                // Limits Facebook native clicks to the button zone, which
                // facebookNativeIsClickableOnlyInItsZone relies on.
                return ServerConfig.AD_CLICK_ZONE_BUTTON;
            }

            @Override
            public long blockBackCloseTime() {
                return 1000L;
            }
        }, new IAdResElementIdCallBack() {
            @Override
            public int getCallToActionId(String adType) {
                return R.id.nativeAdCallToAction;
            }

            @Override
            public int getContentId(String adType) {
                return R.id.nativeAdBody;
            }

            @Override
            public int getIconId(String adType) {
                return R.id.nativeAdIcon;
            }

            @Override
            public int getRootId(String adType) {
                return R.id.layout_ad_view_root;
            }

            @Override
            public int getMediaViewId(String adType) {
                return R.id.nativeAdMedia;
            }

            @Override
            public int getTitleId(String adType) {
                return R.id.nativeAdTitle;
            }
        }, new DefaultEventCallBackImpl() {
            @Override
            public void onAdError(boolean isLast) {
                // isLast is true only when the failing type was the last in the priority list, as
                // failingTypeMovesToTheNextAndTheLastFailureEnds shows.
                events.add("error:" + isLast);
            }

            @Override
            public void onAdShow(String adType) {
                events.add("show:" + adType);
            }

            @Override
            public void onAdClicked(String adType) {
                events.add("click:" + adType);
            }
        });
        view.refresh(true);
        // Idling delivers the load results and any fallback to the next type before the test
        // inspects the view.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void firstTypeThatLoadsIsShown() {
        AdvertisementView view = show("admob", "native-key", "admob_banner", "banner-key");

        // Once admob has loaded, admob_banner is never tried, so only one show event appears.
        assertEquals(Arrays.asList("show:admob"), events);
        assertEquals("admob", view.getCurrentShowingAdType());
        // A native admob ad puts a UnifiedNativeAdView at the layout root id.
        assertTrue(view.findViewById(R.id.layout_ad_view_root) instanceof UnifiedNativeAdView);
    }

    @Test
    public void failingTypeMovesToTheNextAndTheLastFailureEnds() {
        // admob has an empty key, fails with isLast false, and admob_banner is tried next and
        // shown.
        AdvertisementView view = show("admob", "", "admob_banner", "banner-key");

        assertEquals(Arrays.asList("error:false", "show:admob_banner"), events);
        assertTrue(view.getChildAt(0) instanceof AdView);

        events.clear();
        // With a single failing type the error is final and the view is left with no children.
        view = show("admob_banner", "");
        assertEquals(Arrays.asList("error:true"), events);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void facebookIsSkippedWithoutTheFacebookApp() {
        // Without the Facebook app the facebook type is skipped silently: no error is reported
        // before admob_banner shows.
        show("facebook", "fb-key", "admob_banner", "banner-key");

        assertEquals(Arrays.asList("show:admob_banner"), events);
    }

    @Test
    public void facebookNativeIsClickableOnlyInItsZone() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package with this name makes the Facebook app count as present.
        shadowOf(context.getPackageManager()).installPackage(facebook);
        AdvertisementView view = show("facebook", "fb-key");

        // The title lies outside the button zone, so clicking it reports nothing; the
        // call-to-action click is reported.
        view.findViewById(R.id.nativeAdTitle).performClick();
        assertEquals(Arrays.asList("show:facebook"), events);
        view.findViewById(R.id.nativeAdCallToAction).performClick();
        assertEquals(Arrays.asList("show:facebook", "click:facebook"), events);
    }

    @Test
    public void clickShowsTheOverlayOnlyWithOverlayPermission() {
        AdvertisementView view = show("admob", "native-key");
        View callToAction = view.findViewById(R.id.nativeAdCallToAction);
        // The shadow window manager lists every view added through WindowManager, so an overlay
        // appears as one more view.
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        int windowCount = windows.getViews().size();

        // Without overlay permission the click is still reported but no window is added.
        ShadowSettings.setCanDrawOverlays(false);
        callToAction.performClick();
        assertEquals(windowCount, windows.getViews().size());

        ShadowSettings.setCanDrawOverlays(true);
        callToAction.performClick();
        // Both clicks are reported; only the second, with permission, adds a window.
        assertEquals(Arrays.asList("show:admob", "click:admob", "click:admob"), events);
        assertEquals(windowCount + 1, windows.getViews().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bannerWidthLeavesTheContainerSpacingInDp() {
        int[] size = new DefaultDataCallBackAdapter() {
            @Override
            public int getAdLayoutResId(String adType) {
                return 0;
            }
        }.getAdmobBannerSize(context);

        // At w360dp and xhdpi (density 2) the screen is 720 px wide; the banner leaves 32 px, 16
        // dp, of container spacing, and the height comes back as 500.
        assertEquals(720 - 32, size[0]);
        assertEquals(500, size[1]);
    }
}
