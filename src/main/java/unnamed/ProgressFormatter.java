/*
 * Formats an integer as a percent string; for example, 42 becomes "42%".
 */
package unnamed;

public class ProgressFormatter {

    public static String format(int progress) {
        return progress + "%";
    }
}
