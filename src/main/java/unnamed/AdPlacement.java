/*
 * Placement name constant; EquationResultActivity looks up its waiting interstitial with it.
 */
package unnamed;

public class AdPlacement {

    public static final String ENTRY_RESULT = "entry_result";
}
