/*
 * An empty event type; EquationSubmitEvent extends it.
 */
package unnamed;

public class InterstitialEvent {
}
