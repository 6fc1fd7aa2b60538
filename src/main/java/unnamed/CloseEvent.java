/*
 * Event with two public flags, active and closed, both false until set.
 */
package unnamed;

public class CloseEvent {

    public boolean active;
    public boolean closed;
}
