/*
 * String names of the remote ad config, its section and its placement, plus a builder for a
 * fallback priority list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote config sections of the ads, and the priority list used when none is stored.
 */
public class AdConfig {

    public static final String CONFIG = "ad_config";
    public static final String CONFIG_SECTION = "recognition_update_ad";
    public static final String RECOGNITION_UPDATE_PLACEMENT = "recognition_update_inside_ad";

    /**
     * A priority list of n entries of that type.
     */
    public static List<String> defaultPriority(String type, int n) {
        // An n of 0 or less gives an empty list; an n of 3 with type t gives [t, t, t].
        List<String> priority = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            priority.add(type);
        }
        return priority;
    }
}
