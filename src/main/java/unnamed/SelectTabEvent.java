/*
 * An event carrying a tab index and a delay in milliseconds; the one-argument constructor uses a
 * delay of 0.
 */
package unnamed;

public class SelectTabEvent {

    public final int tabIndex;
    public final long delayMillis;

    public SelectTabEvent(int tabIndex) {
        this(tabIndex, 0L);
    }

    public SelectTabEvent(int tabIndex, long delayMillis) {
        this.tabIndex = tabIndex;
        this.delayMillis = delayMillis;
    }
}
