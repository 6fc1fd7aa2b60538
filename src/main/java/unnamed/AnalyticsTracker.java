/*
 * Events are either category, action and label triples or bare names, and the constants are the
 * values callers combine. Both logEvent forms write one log line under the AnalyticsTracker tag.
 * durationBucket turns an elapsed time into a coarse label that can be passed as a label.
 */
package unnamed;

/**
 * Analytics events. No analytics service is reachable here, so each event is recorded to the log.
 */
public class AnalyticsTracker {

    public static final String CATEGORY = "recognition_update";
    public static final String CATEGORY_PAGE = "page";
    public static final String CATEGORY_HOME = "home";
    public static final String CATEGORY_SPLASH = "splash";
    public static final String CATEGORY_RECOGNITION_UPDATE = "recognition_update_inside";
    public static final String CATEGORY_REFERRER = "referrer";

    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_LEAVE = "leave";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_SKIP = "skip";
    public static final String ACTION_EXIT = "exit";
    public static final String ACTION_BACK = "back";
    public static final String ACTION_AUTO_UPDATE = "auto_update";

    public static final String EVENT_REFERRER = "referrer";
    public static final String EVENT_SIGN = "sign";
    public static final String EVENT_SESSION = "session";

    public static final String LABEL_AD_CLOSED = "ad_closed";
    public static final String AD_LOADED = "ad_loaded";
    public static final String AD_CLICKED = "ad_clicked";

    /**
     * The parts are joined with slashes: ("home", "click", "ad_clicked") logs
     * home/click/ad_clicked, and a null part prints as null.
     */
    public static void logEvent(String category, String action, String label) {
        LogUtils.log("AnalyticsTracker", category + "/" + action + "/" + label);
    }

    public static void logEvent(String event) {
        LogUtils.log("AnalyticsTracker", event);
    }

    /**
     * A label for the time since start: "<low" under low, ">high" over high, else the whole
     * seconds, e.g. "12s".
     */
    public static String durationBucket(long start, long low, long high) {
        // All values are in milliseconds. Started 12,500 ms ago with low 1000 and high 60000, it
        // gives "12s"; started 90,000 ms ago, it gives ">60s".
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed < low) {
            // Bounds print in whole seconds by integer division, so a low of 1500 shows as "<1s".
            // An elapsed time exactly equal to low or high falls through to the seconds case.
            return "<" + low / 1000 + "s";
        }
        if (elapsed > high) {
            return ">" + high / 1000 + "s";
        }
        return elapsed / 1000 + "s";
    }
}
