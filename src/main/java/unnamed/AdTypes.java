/*
 * A single separator constant for joining ad type text.
 */
package unnamed;

public class AdTypes {

    public static final String SEPARATOR = "#";
}
