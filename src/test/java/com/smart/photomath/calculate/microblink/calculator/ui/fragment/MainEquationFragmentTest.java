/*
 * Tests of MainActivity's equation tab. Its keypad edits a list of EditText rows in
 * layout_container, and its solve key starts EquationResultActivity with equation, result, failed
 * and hint extras. The Before method opens MainActivity with frames paused, switches to the tab
 * and keeps the tab's view in page, through which every key and row lookup goes. showResult builds
 * the result screen from a captured intent, ending any earlier one so tearDown ends at most one of
 * each. awaitResultScreen mixes real sleeps with looper steps because a solve may finish off the
 * main thread.
 */
package com.smart.photomath.calculate.microblink.calculator.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.photomath.calculate.microblink.calculator.R;
import com.smart.photomath.calculate.microblink.calculator.ui.activity.EquationResultActivity;
import com.smart.photomath.calculate.microblink.calculator.ui.activity.MainActivity;
import com.smart.photomath.calculate.microblink.calculator.ui.activity.RecognitionUpdateInsideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainEquationFragmentTest {

    private ActivityController<MainActivity> main;
    private ActivityController<EquationResultActivity> result;
    private View page;

    @Before
    public void openEquationPage() {
        // Frames run only as the clock moves: each layout of this page requests the next one (its
        // layout listener), so with frames run at once idle() would not return.
        ShadowChoreographer.setPaused(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // 100 ms lets the main screen settle before the tab click; the idle() after it runs the
        // switch's posted work without moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.get().findViewById(R.id.iv_equation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment list and tab index are read directly from MainActivity.
        page = main.get().fragments.get(MainActivity.tabEquation).getView();
    }

    @After
    public void tearDown() {
        if (result != null) {
            result.destroy();
        }
        main.destroy();
    }

    @Test
    public void solveShowsAnswerOnResultScreenAndAllBlankRowsFailAtOnce() throws Exception {
        // Typing these keys gives "2x+3=7" in row 0, and solving it yields "x = 2", not failed.
        press(R.id.btn_digit2, R.id.btn_symbol_x, R.id.btn_plus, R.id.btn_digit3, R.id.btn_equal, R.id.btn_digit7);
        assertEquals("2x+3=7", text(0));
        press(R.id.btn_solve);
        Intent solved = awaitResultScreen();
        assertEquals("x = 2", solved.getStringExtra(EquationResultActivity.EXTRA_RESULT));
        assertFalse(solved.getBooleanExtra(EquationResultActivity.EXTRA_IS_FAILED, true));
        Activity screen = showResult(solved);
        // The equation extra is shown in list form, brackets around the rows joined by ", ".
        assertEquals("[2x+3=7]", textOf(screen, R.id.tv_equation));
        assertEquals("x = 2", textOf(screen, R.id.tv_result));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_hint).getVisibility());
        // For a solved result, the hint opens the update screen without the error flag.
        assertFalse(hintOpensRecognitionUpdate(screen));

        // A long press on the fallback key clears the row; with an enter, two blank rows are
        // solved and the failure starts at once, so it is read without waiting, and its hint is
        // hidden.
        key(R.id.btn_fallback).performLongClick();
        press(R.id.iv_enter, R.id.btn_solve);
        Intent blank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(blank.getBooleanExtra(EquationResultActivity.EXTRA_IS_FAILED, false));
        screen = showResult(blank);
        assertEquals(screen.getString(R.string.photo_identity_failed), textOf(screen, R.id.tv_result));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_hint).getVisibility());
    }

    @Test
    public void editorKeepsItsRowRulesAndSolverFailureOpensAfterTwoSeconds() throws Exception {
        // From the single starting row, three enters leave three rows, and the third row's enter
        // icon is gone.
        press(R.id.iv_enter, R.id.iv_enter, R.id.iv_enter);
        assertEquals(3, rows().getChildCount());
        assertEquals(View.GONE, enterIcon(2).getVisibility());

        press(R.id.btn_digit1, R.id.btn_digit2, R.id.btn_digit3);
        // With the cursor after "12", fallback deletes the character before it: "123" becomes
        // "13"; a long press empties the row.
        row(2).setSelection(2);
        press(R.id.btn_fallback);
        assertEquals("13", text(2));
        key(R.id.btn_fallback).performLongClick();
        assertEquals("", text(2));

        // In an empty last row, fallback removes that row and focuses the one above, whose enter
        // icon shows again; in row 0 it removes nothing, so the count stays 2.
        press(R.id.btn_fallback);
        assertEquals(2, rows().getChildCount());
        assertTrue(row(1).hasFocus());
        assertEquals(View.VISIBLE, enterIcon(1).getVisibility());
        row(0).requestFocus();
        press(R.id.btn_fallback);
        assertEquals(2, rows().getChildCount());

        // Row 0 stays empty and row 1 holds "x+1"; this mix reaches the solver and fails no sooner
        // than 2000 ms later, giving equation "[, x+1]", with failed and hint set and the error
        // flag passed on by the hint.
        row(1).requestFocus();
        press(R.id.btn_symbol_x, R.id.btn_plus, R.id.btn_digit1);
        long solveTime = SystemClock.uptimeMillis();
        press(R.id.btn_solve);
        Intent failed = awaitResultScreen();
        assertTrue(SystemClock.uptimeMillis() - solveTime >= 2000);
        assertEquals("[, x+1]", failed.getStringExtra(EquationResultActivity.EXTRA_EQUATION));
        assertEquals(page.getContext().getString(R.string.photo_identity_failed), failed.getStringExtra(EquationResultActivity.EXTRA_RESULT));
        assertTrue(failed.getBooleanExtra(EquationResultActivity.EXTRA_IS_FAILED, false));
        assertTrue(failed.getBooleanExtra(EquationResultActivity.EXTRA_SHOW_HINT, false));
        assertTrue(hintOpensRecognitionUpdate(showResult(failed)));
    }

    private View key(int id) {
        return page.findViewById(R.id.layout_keypad).findViewById(id);
    }

    private void press(int... ids) {
        // Clicks each key once, in the given order.
        for (int id : ids) {
            key(id).performClick();
        }
    }

    private LinearLayout rows() {
        return page.findViewById(R.id.layout_container);
    }

    private EditText row(int index) {
        return rows().getChildAt(index).findViewById(R.id.edt_equation);
    }

    private View enterIcon(int index) {
        return rows().getChildAt(index).findViewById(R.id.iv_enter);
    }

    private String text(int index) {
        return row(index).getText().toString();
    }

    private Activity showResult(Intent intent) {
        // Only one result screen is kept; the previous one is ended before the next is built.
        if (result != null) {
            result.destroy();
        }
        result = Robolectric.buildActivity(EquationResultActivity.class, intent).setup();
        return result.get();
    }

    /**
     * Taps the result screen's hint and returns the error flag of the recognition update it opens.
     */
    private static boolean hintOpensRecognitionUpdate(Activity screen) {
        // The hint click records a start on the application, checked here to be the update screen
        // before its error extra is read.
        screen.findViewById(R.id.tv_hint).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecognitionUpdateInsideActivity.class.getName(), started.getComponent().getClassName());
        return started.getBooleanExtra(EquationResultActivity.EXTRA_HAS_ERROR, false);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Lets the background solve finish while the app's clock moves on in 100 ms steps.
     */
    private static Intent awaitResultScreen() throws InterruptedException {
        // Up to 500 steps, 50 s of app clock and at least 5 s of real time; each sleep lets a
        // background solve post its result, and each 100 ms step runs it and moves past delays
        // such as the 2 s failure wait.
        for (int step = 0; step < 500; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        // fail always throws, so the return is never reached.
        fail("no result screen was started");
        return null;
    }
}
