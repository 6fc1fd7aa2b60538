/*
 * A stateless singleton that reads the long_splash switch from RemoteConfig.
 */
package unnamed;

public class SplashConfig {

    private static final SplashConfig sInstance = new SplashConfig();

    public static SplashConfig getInstance() {
        return sInstance;
    }

    /**
     * Remote switch for the long splash.
     */
    public boolean isLongSplash() {
        // getValue returns false for a missing key, so the long splash is off unless the switch is
        // stored.
        return RemoteConfig.getValue("long_splash", Boolean.class);
    }
}
