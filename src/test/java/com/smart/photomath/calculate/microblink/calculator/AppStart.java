/*
 * Steps the launcher activity one second at a time on the paused main looper and follows at most
 * one hand-off: the first activity started within the run is built, printed and the test ends. The
 * two print overloads split the work, one labelling the screen with its time and the other walking
 * the visible view tree depth first with two spaces of indent per level.
 */
package com.smart.photomath.calculate.microblink.calculator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, with Robolectric as the host: launches the manifest's LAUNCHER activity
 * with the app's Application, advances the clock, and prints each screen's view tree as it comes
 * up. Run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first LAUNCHER match; with no match it throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // setup drives the activity through creation to resumed and visible, with the launch
        // intent so it sees a real launch's action and category.
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // At most 21 one-second steps, from t = 0 through t = 20.
        for (int second = 0; second <= 20 && screen != null; second++) {
            // Prints the first screen before any time passes and again at two seconds.
            if (second == 0 || second == 2) {
                print(screen, second);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // getNextStartedActivity pops the queue, so each started intent is seen once; an
            // intent without a component is ignored.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                // Labelled second + 1, the clock time after this step's idle; returning ends the
                // run at the first new screen.
                print(screen, second + 1);
                return;
            }
        }
    }

    private static void print(Activity screen, int second) {
        System.out.println("== " + screen.getClass().getSimpleName() + " at " + second + " s");
        // Starting from android.R.id.content prints only the activity's own views, not the decor
        // around them.
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) print no id label.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and EditTexts extend TextView, so their text is printed too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
