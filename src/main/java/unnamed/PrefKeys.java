/*
 * Preference key names for install-source values, stored through PrefsUtils; each string matches
 * its constant's name.
 */
package unnamed;

public class PrefKeys {

    public static final String KEY_CHANNEL = "KEY_CHANNEL";
    public static final String KEY_SUB_CHANNEL = "KEY_SUB_CHANNEL";
    public static final String KEY_SOURCE = "KEY_SOURCE";
    public static final String KEY_REFERRER = "KEY_REFERRER";
    public static final String KEY_INSTALL_REFERRER = "KEY_INSTALL_REFERRER";
}
