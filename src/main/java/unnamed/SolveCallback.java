/*
 * Callback for one solve attempt: varargs results on success, or an untyped error on failure.
 */
package unnamed;

/**
 * Receives the outcome of {@link EquationSolver#solve}.
 */
public interface SolveCallback {

    /**
     * results[0] is the answer text; results[1], when given, is a Boolean hint flag.
     */
    void onSuccess(Object... results);

    void onFailure(Object error);
}
