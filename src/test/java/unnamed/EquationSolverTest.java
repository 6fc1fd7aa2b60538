/*
 * Checks EquationSolver end to end on keypad-style rows: each row is normalized, rows that
 * normalize to empty are dropped, the rest go to solveAll, and its result goes to solve with a
 * callback that keeps the first result string or a failure flag. The first test fixes the answer
 * format, one "name = value" line per root or variable, joined by newlines and in ascending order.
 * The second lists inputs that must reach onFailure and leave no answer. The third checks how
 * normalize maps keypad symbols.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EquationSolverTest {

    /**
     * Keeps only results[0], cast to String, so after a success answer holds the formatted text,
     * and after onFailure failed is true while answer stays null.
     */
    private static class Recorder implements SolveCallback {
        String answer;
        boolean failed;

        @Override
        public void onSuccess(Object... results) {
            answer = (String) results[0];
        }

        @Override
        public void onFailure(Object error) {
            failed = true;
        }
    }

    /**
     * Runs keypad rows the way MainEquationFragment does: normalize, drop blanks, solveAll, solve.
     */
    private static Recorder run(String... keypadRows) {
        EquationSolver solver = EquationSolver.getInstance();
        List<String> rows = new ArrayList<>();
        for (String row : keypadRows) {
            String normalized = solver.normalize(row);
            if (!normalized.isEmpty()) {
                rows.add(normalized);
            }
        }
        Recorder recorder = new Recorder();
        solver.solve(solver.solveAll(rows), recorder);
        return recorder;
    }

    private static void assertSolved(String expected, String... keypadRows) {
        Recorder recorder = run(keypadRows);
        assertEquals(expected, recorder.answer);
    }

    private static void assertFails(String... keypadRows) {
        Recorder recorder = run(keypadRows);
        assertTrue(recorder.failed);
        assertNull(recorder.answer);
    }

    @Test
    public void solvesLinearSystemsQuadraticsAndFormatsAnswers() {
        assertSolved("x = 2", "2x+3=7");
        // The blank middle row normalizes to empty and is never passed on, so this is a
        // two-equation system.
        assertSolved("x = 2\ny = 1", "x+y=3", "", "x\u2212y=1");
        assertSolved("x = 1\ny = 2\nz = 3", "x+y+z=6", "2x\u2212y+z=3", "x+2y\u2212z=2");
        // Two consistent equations in one unknown must solve, while the contradictory pair x=1,
        // x=2 in reportsFailures must fail.
        assertSolved("x = 2", "x=2", "2x=4");
        assertSolved("x = 2\nx = 3", "x^2\u22125x+6=0");
        assertSolved("x = 2", "x^2\u22124x+4=0");
        assertSolved("y = -2\ny = 2", "3y^2=12");
        assertSolved("x = 3", "2(x+1)=8");
        assertSolved("x = 3", "(x+1)(x\u22121)=x(x+1)\u22124");
        assertSolved("z = 1", "\u2212(z\u22124)=2\u00d73\u00f72");
        assertSolved("x = 0.5", "2^(1+2)x=4");
        // 1/3 is expected as 0.3333, four decimals, while 0.25 and 0.5 keep their exact digits and
        // whole values print with no decimal point.
        assertSolved("x = 0.3333", "3x=1");
        assertSolved("x = 0.25", "4x=1");
        assertSolved("x = 0", "\u2212x=0");
    }

    @Test
    public void reportsFailures() {
        assertFails("x+1");
        assertFails("x=1=2");
        assertFails("x+=2");
        assertFails("2a=4");
        assertFails("(x+1=2");
        assertFails("1.2.3x=1");
        assertFails("x=1", "x=2");
        assertFails("x+y=1", "2x+2y=2");
        assertFails("x+y=3");
        assertFails("2=2");
        assertFails("x^2+1=0");
        assertFails("x^2+y=1");
        assertFails("x^3=8");
        assertFails("x^(\u22121)=2");
        assertFails("1\u00f7x=2");
        assertFails("x\u00f70=1");
    }

    @Test
    public void normalizeMapsKeypadSymbols() {
        EquationSolver solver = EquationSolver.getInstance();
        // U+00D7 and U+00F7 become * and /, U+2212 becomes an ASCII minus, and every space is
        // removed, inner ones included.
        assertEquals("2*x-3/y=1", solver.normalize(" 2\u00d7x \u2212 3\u00f7y=1 "));
        assertEquals("", solver.normalize("   "));
        assertEquals("", solver.normalize(""));
    }
}
