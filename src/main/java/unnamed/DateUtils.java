/*
 * Calendar helper that compares a timestamp with now in the default time zone.
 */
package unnamed;

import java.util.Calendar;

public class DateUtils {

    /**
     * True when the time falls on the current local calendar day.
     */
    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        // Year and day of year must both match, so the same date one year earlier is not today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
