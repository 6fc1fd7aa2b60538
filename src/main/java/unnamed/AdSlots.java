/*
 * A single slot name constant, naming the splash interstitial.
 */
package unnamed;

public class AdSlots {

    public static final String SPLASH_INTERSTITIAL = "splash_interstitial";
}
