/*
 * Resolves string, drawable and color resource ids through the application context, so no activity
 * theme applies to the results.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;

public class ResourceUtils {

    public static String getString(int resId) {
        return ApplicationEx.getAppContext().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ApplicationEx.getAppContext().getResources().getDrawable(resId);
    }

    public static int getColor(int resId) {
        return ApplicationEx.getAppContext().getResources().getColor(resId);
    }
}
