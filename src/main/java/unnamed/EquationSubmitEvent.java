package unnamed;

/**
 * Posted on Solve: it is the interstitial event that preloads the entry-result interstitial.
 */
public class EquationSubmitEvent extends InterstitialEvent {
}
