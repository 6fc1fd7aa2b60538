/*
 * A singleton facade whose methods are all static; getInstance returns an object that holds no
 * state. Every read fetches the "remote_config" file from the application context, and nothing
 * here writes to it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.mopub.ads.api.interstitial.advance.LoaderConfig;
import com.smart.photomath.calculate.microblink.calculator.base.ApplicationEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Remote switches and ad settings, kept in the app's own storage (the "remote_config"
 * preferences) under the keys the callers pass. A missing key gives the default. A section's
 * value is read under "section.key" and its int under "section.int"; a list is text split on
 * commas; a slot's loader configs are "type:key" pairs split on commas.
 */
public class RemoteConfig {

    private static final RemoteConfig sInstance = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return ApplicationEx.getAppContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored values (the first read of the preferences file).
     */
    public static void init() {
        // getAll forces the file to be read into memory; the returned map is discarded.
        prefs().getAll();
    }

    /**
     * A Boolean, Integer or String value; false, 0 or "" when the key is missing.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, Class<T> type) {
        SharedPreferences prefs = prefs();
        Object value;
        if (type == Boolean.class) {
            value = prefs.getBoolean(key, false);
        } else if (type == Integer.class) {
            value = prefs.getInt(key, 0);
        } else {
            value = prefs.getString(key, "");
        }
        // The cast is unchecked. Asking for Long or any other type gets a String back, which fails
        // with ClassCastException where the caller assigns it.
        return (T) value;
    }

    public static String getString(String section, String key, String def) {
        // For example, getString("ads", "id", def) reads the key "ads.id".
        return prefs().getString(section + "." + key, def);
    }

    public static int getInt(String section, int def) {
        return prefs().getInt(section + ".int", def);
    }

    /**
     * The section's list, or null when none is stored.
     */
    public static List<String> getList(String section) {
        String value = prefs().getString(section, null);
        // "a,b" gives [a, b], and "a,b," also gives [a, b] because split drops trailing empty
        // strings. An empty stored string gives [""]. The copy makes the list resizable.
        return value == null ? null : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public static ArrayList<LoaderConfig> getLoaderConfigs(String slot) {
        ArrayList<LoaderConfig> configs = new ArrayList<>();
        List<String> entries = getList(slot);
        if (entries != null) {
            for (String entry : entries) {
                // Limit 2 keeps any later colons in the key: "t:k:x" gives type "t" and key "k:x".
                // An entry without a colon is skipped.
                String[] typeAndKey = entry.split(":", 2);
                if (typeAndKey.length == 2) {
                    configs.add(new LoaderConfig(typeAndKey[0], typeAndKey[1]));
                }
            }
        }
        // Never null; the list is empty when the slot is missing or holds no valid pairs.
        return configs;
    }
}
