/*
 * Writes debug messages under a caller's tag, and throwables as errors under a fixed tag, to
 * Logcat.
 */
package unnamed;

import android.util.Log;

/**
 * The app's one logger.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        Log.e("LogUtils", String.valueOf(throwable), throwable);
    }
}
