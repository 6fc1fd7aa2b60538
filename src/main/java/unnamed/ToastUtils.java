/*
 * Shows a toast from the application context, either from text or from a string resource resolved
 * through ResourceUtils.
 */
package unnamed;

import android.widget.Toast;

import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;

public class ToastUtils {

    public static void show(int resId, int duration) {
        show(ResourceUtils.getString(resId), duration);
    }

    public static void show(String text, int duration) {
        Toast.makeText(ApplicationEx.getAppContext(), text, duration).show();
    }
}
