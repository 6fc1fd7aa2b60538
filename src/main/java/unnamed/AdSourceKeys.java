/*
 * A single constant naming the default Facebook ad key.
 */
package unnamed;

public class AdSourceKeys {

    public static final String DEFAULT_FACEBOOK_KEY = "";
}
