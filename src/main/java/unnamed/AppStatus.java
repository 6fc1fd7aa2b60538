/*
 * Intent extra names for opening a link, plus a readiness check that reads MainActivity's static
 * isActive flag.
 */
package unnamed;

import com.smart.photomath.calculate.microblink.calculator.ui.activity.MainActivity;

public class AppStatus {

    public static final String EXTRA_OPEN_LINK = "EXTRA_OPEN_LINK";
    public static final String EXTRA_LINK = "EXTRA_LINK";

    /**
     * Ready once the main screen is up.
     */
    public static boolean isReady() {
        return MainActivity.isActive;
    }
}
