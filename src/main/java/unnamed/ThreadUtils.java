/*
 * Posts work to the main looper, runs background work on a shared cached pool, and repeats a
 * runnable on the main thread. Periodic ticks are posted with the caller's runnable as their
 * token, and cancel relies on that token to remove them.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread runs through one Handler, background runs through one executor.
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads as they are needed and reuses idle ones, so the number of
     * async tasks is not limited here.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runDelayed(long delayMillis, Runnable r) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void runAsync(Runnable r) {
        executor.execute(r);
    }

    /**
     * Runs r on the main thread after initialMillis, then every periodMillis until cancel(r). A
     * second schedule of the same r replaces the first.
     */
    public static void schedulePeriodic(long initialMillis, final long periodMillis, final Runnable r) {
        // Clearing any earlier chain first keeps only one tick loop alive per runnable.
        cancel(r);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted before r runs, so the period is measured from the start
                // of each tick. With initial 0 and period 1000, r runs at t, t+1000, t+2000.
                mainHandler.postAtTime(this, r, SystemClock.uptimeMillis() + periodMillis);
                r.run();
            }
        };
        mainHandler.postAtTime(tick, r, SystemClock.uptimeMillis() + initialMillis);
    }

    public static void cancel(Runnable r) {
        if (r != null) {
            // Matching is by token, so this removes the periodic ticks but not r itself when it
            // was posted through runDelayed or runOnMainThread, since those carry no token. A null
            // token would clear every pending message, which the null check prevents.
            mainHandler.removeCallbacksAndMessages(r);
        }
    }
}
