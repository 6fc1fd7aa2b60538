/*
 * redirectTarget reads the redirect_target remote value on every call, and nothing is cached here.
 * shouldRedirect is true whenever StringUtils.isEmpty reports that value as non-empty.
 */
package unnamed;

/**
 * Remote switch that sends the main screen elsewhere: on while a target link is stored.
 */
public class AppGate {

    public static boolean shouldRedirect() {
        return !StringUtils.isEmpty(redirectTarget());
    }

    public static String redirectTarget() {
        return RemoteConfig.getValue("redirect_target", String.class);
    }
}
