/*
 * Typed get and put wrappers over the private "prefs" SharedPreferences file, which is looked up
 * from the application context on every call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;

/**
 * The app's own preferences, in one SharedPreferences file.
 */
public class PrefsUtils {

    /**
     * getSharedPreferences returns the same instance for a name within a process, so repeated
     * lookups share one in-memory cache.
     */
    private static SharedPreferences prefs() {
        return ApplicationEx.getAppContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        // Reading a key that was stored with a different type throws ClassCastException instead of
        // returning the default.
        return prefs().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void put(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * After removal, every getter returns its default for this key.
     */
    public static void reset(String key) {
        prefs().edit().remove(key).apply();
    }
}
