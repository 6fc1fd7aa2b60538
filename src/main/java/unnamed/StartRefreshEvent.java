/*
 * An empty event type that carries no data; only its class identifies it.
 */
package unnamed;

public class StartRefreshEvent {
}
