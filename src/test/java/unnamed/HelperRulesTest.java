/*
 * Robolectric tests for three helpers: DateUtils.isToday is checked at the bounds of local today,
 * RemoteConfig is read before and after values are written to its "remote_config" shared
 * preferences, and ThreadUtils.schedulePeriodic is driven by advancing the main looper with
 * idleFor. The RemoteConfig test expects the defaults first, so it needs that preference file
 * empty when it starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void isTodayRunsFromMidnightToMidnight() {
        Calendar now = Calendar.getInstance();
        // A GregorianCalendar built from year, month and day alone is 00:00:00.000 in the default
        // zone, so one millisecond earlier falls on yesterday and adding a day gives the first
        // instant of tomorrow.
        Calendar midnight = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        assertTrue(DateUtils.isToday(midnight.getTimeInMillis()));
        assertFalse(DateUtils.isToday(midnight.getTimeInMillis() - 1));
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(DateUtils.isToday(midnight.getTimeInMillis()));
    }

    @Test
    public void remoteConfigGivesDefaultsUntilValuesAreStored() {
        // With nothing stored, each read must fall back to its default: false, 0, empty string, a
        // null list, and the last argument of getString.
        assertFalse(RemoteConfig.getValue("", Boolean.class));
        assertEquals(0, (int) RemoteConfig.getValue("cap", Integer.class));
        assertEquals("", RemoteConfig.getValue("target", String.class));
        assertNull(RemoteConfig.getList("order"));
        assertEquals("unit", RemoteConfig.getString("ads", "admob", "unit"));

        // commit writes at once, so the reads below see these values; getString("ads", "admob",
        // ...) is expected to read the key "ads.admob", and getList to split "a,b" on the comma.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putBoolean("", true).putInt("cap", 3).putString("target", "home")
                .putString("order", "a,b").putString("ads.admob", "stored").commit();
        assertTrue(RemoteConfig.getValue("", Boolean.class));
        assertEquals(3, (int) RemoteConfig.getValue("cap", Integer.class));
        assertEquals("home", RemoteConfig.getValue("target", String.class));
        assertEquals(Arrays.asList("a", "b"), RemoteConfig.getList("order"));
        assertEquals("stored", RemoteConfig.getString("ads", "admob", "unit"));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void schedulePeriodicRunsAfterDelayThenEachPeriodUntilCancelled() {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = runs::incrementAndGet;
        // Scheduling the same Runnable twice must still give one run per period: after the 100 ms
        // delay the count is 1, and after one more 1000 ms period it is 2.
        ThreadUtils.schedulePeriodic(100, 1000, task);
        ThreadUtils.schedulePeriodic(100, 1000, task);
        idleFor(100);
        assertEquals(1, runs.get());
        idleFor(1000);
        assertEquals(2, runs.get());

        // cancel takes the Runnable itself, and no run may follow it even after 5000 ms more.
        ThreadUtils.cancel(task);
        idleFor(5000);
        assertEquals(2, runs.get());
    }
}
