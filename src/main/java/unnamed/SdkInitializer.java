/*
 * Passes the application context to the ad library's enableFbTest call; it has no other effect.
 */
package unnamed;

import com.mopub.ads.api.general.AdIntegrationInitUtil;
import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;

public class SdkInitializer {

    /**
     * Registers the Facebook test device in DEBUG builds.
     */
    public static void init() {
        AdIntegrationInitUtil.enableFbTest(ApplicationEx.getAppContext());
    }
}
