/*
 * parseRow runs Parser on both sides of '=' and subtracts them. solveAll then picks a solver from
 * the longest monomial and the letters seen: solveLinear for the first degree, solveQuadratic for
 * one second-degree row in one unknown, and nothing otherwise. Every parse or solve problem is
 * thrown as IllegalArgumentException and caught in solveAll, which returns an empty map that solve
 * reports as a failure. Rows must pass through normalize first, because Parser reads only ASCII
 * operators and no spaces. There is no instance state, so the shared instance serves every caller.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Solves the keypad's equation rows: linear systems in x, y and z, or one quadratic in a single
 * unknown. Each row is read as a polynomial, left side minus right side, keyed by monomial
 * (its unknowns as sorted letters, "" for the constant).
 */
public class EquationSolver {

    private static final EquationSolver sInstance = new EquationSolver();

    private static final String UNKNOWNS = "xyz";
    private static final String ROOT_SEPARATOR = ", ";
    /**
     * Limit on letters per monomial, checked in multiply: x^8 builds, but x^9 throws. A row of
     * degree 3 to 8 still parses, yet no solver takes it, so the map stays empty.
     */
    private static final int MAX_DEGREE = 8;
    /**
     * Zero threshold for pivots, leftover rows and the discriminant. It applies after scaling to a
     * largest entry of 1, so it acts as a relative tolerance.
     */
    private static final double EPS = 1e-9;

    public static EquationSolver getInstance() {
        return sInstance;
    }

    /**
     * Maps the keypad's display symbols to the ones the solver reads and drops blanks, so a blank
     * row gives "".
     */
    public String normalize(String keypadText) {
        // Only the three display characters and whitespace change: " 2x = 4 " becomes "2x=4". Any
        // other character passes on for Parser to reject.
        return keypadText.replace('\u2212', '-')
                .replace('\u00d7', '*')
                .replace('\u00f7', '/')
                .replaceAll("\\s+", "");
    }

    /**
     * Solves the normalized rows. The map holds each unknown, in x, y, z order, with its value
     * text; a quadratic's two roots share one value, ascending and joined by ", ". The map is
     * empty when the rows do not parse or have no single solution.
     */
    public LinkedHashMap<String, String> solveAll(List<String> normalizedRows) {
        LinkedHashMap<String, String> solved = new LinkedHashMap<>();
        try {
            List<Map<String, Double>> rows = new ArrayList<>();
            // Tracks the longest monomial key, counting repeated letters: "x*x" and "x*y" both
            // give 2, so x*y=1 reaches neither solver and returns empty.
            int degree = 0;
            String seen = "";
            for (String row : normalizedRows) {
                Map<String, Double> polynomial = parseRow(row);
                rows.add(polynomial);
                for (String monomial : polynomial.keySet()) {
                    degree = Math.max(degree, monomial.length());
                    seen += monomial;
                }
            }
            String unknowns = "";
            for (char unknown : UNKNOWNS.toCharArray()) {
                if (seen.indexOf(unknown) >= 0) {
                    unknowns += unknown;
                }
            }
            // Rows left with no unknowns return an empty map. Examples are "2=2", or "x+1=x+3",
            // where x cancels.
            if (unknowns.isEmpty()) {
                return solved;
            }
            // Example: "x+y=3" and "x-y=1" give {x=2, y=1}. Values come back in the order of
            // unknowns, which follows x, y, z.
            if (degree <= 1) {
                double[] values = solveLinear(rows, unknowns);
                for (int i = 0; i < unknowns.length(); i++) {
                    solved.put(String.valueOf(unknowns.charAt(i)), format(values[i]));
                }
            } else if (degree == 2 && rows.size() == 1 && unknowns.length() == 1) {
                // Two quadratic rows, a quadratic in both x and y, or a cubic all fall through
                // both branches and leave the map empty without an exception.
                solved.put(unknowns, solveQuadratic(rows.get(0), unknowns));
            }
        } catch (IllegalArgumentException e) {
            // Clearing drops any entries put before a later format call threw, so the caller gets
            // either all values or none.
            solved.clear();
        }
        return solved;
    }

    /**
     * Reports solveAll's map: one "name = value" line per value, or a failure when it is empty.
     */
    public void solve(LinkedHashMap<String, String> solved, SolveCallback callback) {
        if (solved.isEmpty()) {
            callback.onFailure("No solution");
            return;
        }
        StringBuilder answer = new StringBuilder();
        for (Map.Entry<String, String> entry : solved.entrySet()) {
            // A quadratic's joined roots split back out: {x="-1, 2"} becomes two lines, "x = -1"
            // and then "x = 2".
            for (String value : entry.getValue().split(ROOT_SEPARATOR)) {
                if (answer.length() > 0) {
                    answer.append('\n');
                }
                answer.append(entry.getKey()).append(" = ").append(value);
            }
        }
        callback.onSuccess(answer.toString());
    }

    private static Map<String, Double> parseRow(String row) {
        int equal = row.indexOf('=');
        // Rejects "x+1" and "x=1=1" alike. An empty side such as "=3" passes this check, but
        // Parser then throws Missing operand.
        if (equal < 0 || row.indexOf('=', equal + 1) >= 0) {
            throw new IllegalArgumentException("A row needs exactly one '='");
        }
        Map<String, Double> polynomial = new Parser(row.substring(0, equal)).parse();
        // The right side is subtracted: "2x=4" becomes {x=2, ""=-4}, meaning 2x - 4 = 0.
        add(polynomial, new Parser(row.substring(equal + 1)).parse(), -1);
        // Terms at or below 1e-12 of the largest coefficient are floating-point residue and are
        // removed. "2x+0.1+0.2=0.3" leaves a constant near 5.6e-17 beside 2, so only the x term
        // stays.
        double largest = 0;
        for (double coefficient : polynomial.values()) {
            largest = Math.max(largest, Math.abs(coefficient));
        }
        for (Map.Entry<String, Double> term : new ArrayList<>(polynomial.entrySet())) {
            if (Math.abs(term.getValue()) <= largest * 1e-12) {
                polynomial.remove(term.getKey());
            }
        }
        return polynomial;
    }

    /**
     * Gauss-Jordan elimination with partial pivoting; every unknown needs a pivot and the rows
     * left over must reduce to 0 = 0.
     */
    private static double[] solveLinear(List<Map<String, Double>> rows, String unknowns) {
        int m = rows.size();
        int n = unknowns.length();
        // Augmented matrix with one row per equation and a last column for the right side. The
        // constant moves across with its sign flipped, so "x+y=3" gives [1, 1, 3].
        double[][] a = new double[m][n + 1];
        for (int r = 0; r < m; r++) {
            Map<String, Double> row = rows.get(r);
            double largest = 0;
            for (int c = 0; c < n; c++) {
                a[r][c] = coefficient(row, String.valueOf(unknowns.charAt(c)));
                largest = Math.max(largest, Math.abs(a[r][c]));
            }
            a[r][n] = -coefficient(row, "");
            largest = Math.max(largest, Math.abs(a[r][n]));
            // Each row is divided by its largest magnitude, so EPS compares numbers of similar
            // size; "x+y=3" becomes [1/3, 1/3, 1]. An all-zero row is skipped to avoid dividing by
            // zero.
            for (int c = 0; c <= n && largest > 0; c++) {
                a[r][c] /= largest;
            }
        }
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int r = col + 1; r < m; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            // pivot reaches m when there are fewer rows than unknowns; "x+y=3" alone fails at the
            // second column. The test runs first, so a row past m is never read. A near-zero pivot
            // means the rows do not fix this unknown.
            if (pivot >= m || Math.abs(a[pivot][col]) < EPS) {
                throw new IllegalArgumentException("No unique solution");
            }
            double[] swap = a[col];
            a[col] = a[pivot];
            a[pivot] = swap;
            // Jordan form: the column is cleared in every other row, above as well as below, so no
            // back substitution is needed.
            for (int r = 0; r < m; r++) {
                if (r == col) {
                    continue;
                }
                double factor = a[r][col] / a[col][col];
                // Starts at col because this row is already zero to the left, cleared while
                // handling the earlier columns.
                for (int c = col; c <= n; c++) {
                    a[r][c] -= factor * a[col][c];
                }
            }
        }
        // Rows past n are extra equations whose unknown columns are now zero, so a non-zero right
        // side is a contradiction. "x=1" with "x=2" leaves 0 = 0.5 and throws.
        for (int r = n; r < m; r++) {
            if (Math.abs(a[r][n]) > EPS) {
                throw new IllegalArgumentException("Inconsistent system");
            }
        }
        double[] values = new double[n];
        for (int i = 0; i < n; i++) {
            // Pivots are not normalized to 1, so each value divides by its diagonal entry. For
            // x+y=3 and x-y=1 this ends with x = 2 / 1 and y = (2/3) / (2/3).
            values[i] = a[i][n] / a[i][i];
        }
        return values;
    }

    private static String solveQuadratic(Map<String, Double> row, String unknown) {
        // multiply sorts letters, so the square is keyed by the letter written twice, "xx" for x.
        double a = coefficient(row, unknown + unknown);
        double b = coefficient(row, unknown);
        double c = coefficient(row, "");
        // Dividing by the largest magnitude keeps EPS relative. scale is positive, because a
        // degree-2 row keeps a non-zero squared term.
        double scale = Math.max(Math.abs(a), Math.max(Math.abs(b), Math.abs(c)));
        a /= scale;
        b /= scale;
        c /= scale;
        double discriminant = b * b - 4 * a * c;
        // x^2+1=0 gives a discriminant of -4 and throws, which solveAll turns into an empty map.
        if (discriminant < -EPS) {
            throw new IllegalArgumentException("No real root");
        }
        // A near-zero discriminant gives one root: x^2-2x+1=0 gives 1.
        if (discriminant <= EPS) {
            return format(-b / (2 * a));
        }
        // q takes the sign of b, so b and the square root add instead of cancelling; the roots are
        // q/a and c/q. For x^2-x-2=0, scaled by 2 to 0.5, -0.5 and -1, the discriminant is 2.25
        // and q is 1. The roots are 2 and -1, returned as "-1, 2".
        double q = -0.5 * (b + (b >= 0 ? 1 : -1) * Math.sqrt(discriminant));
        double first = Math.min(q / a, c / q);
        double second = Math.max(q / a, c / q);
        String low = format(first);
        String high = format(second);
        return low.equals(high) ? low : low + ROOT_SEPARATOR + high;
    }

    /**
     * At most four decimals, trailing zeros dropped, and -0 shown as 0.
     */
    private static String format(double value) {
        // An overflowed or undefined value throws here, and solveAll turns that into an empty map.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new IllegalArgumentException("Not a finite number");
        }
        // BigDecimal.valueOf starts from the double's decimal text, then rounds HALF_UP to four
        // places: 1/3 gives 0.3333, and 2.5 stays 2.5.
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP);
        // Zero is answered directly, so a tiny negative such as -0.00001 prints "0".
        if (rounded.signum() == 0) {
            return "0";
        }
        // toPlainString keeps whole numbers plain: 100 strips to 1E+2 but still prints "100".
        return rounded.stripTrailingZeros().toPlainString();
    }

    private static double coefficient(Map<String, Double> polynomial, String monomial) {
        Double value = polynomial.get(monomial);
        return value == null ? 0 : value;
    }

    private static void addTerm(Map<String, Double> polynomial, String monomial, double value) {
        double sum = coefficient(polynomial, monomial) + value;
        // Exact zeros are removed, so cancelled terms count toward neither the degree nor the
        // unknowns. The zero polynomial is the empty map.
        if (sum == 0) {
            polynomial.remove(monomial);
        } else {
            polynomial.put(monomial, sum);
        }
    }

    /**
     * Adds factor times other into target.
     */
    private static void add(Map<String, Double> target, Map<String, Double> other, double factor) {
        for (Map.Entry<String, Double> term : other.entrySet()) {
            addTerm(target, term.getKey(), factor * term.getValue());
        }
    }

    /**
     * Each product key is the two keys' letters concatenated and sorted, so x*y and y*x both land
     * on "xy". Terms with the same key are summed through addTerm.
     */
    private static Map<String, Double> multiply(Map<String, Double> left, Map<String, Double> right) {
        Map<String, Double> product = new TreeMap<>();
        for (Map.Entry<String, Double> p : left.entrySet()) {
            for (Map.Entry<String, Double> q : right.entrySet()) {
                char[] letters = (p.getKey() + q.getKey()).toCharArray();
                if (letters.length > MAX_DEGREE) {
                    throw new IllegalArgumentException("Degree too high");
                }
                Arrays.sort(letters);
                addTerm(product, new String(letters), p.getValue() * q.getValue());
            }
        }
        return product;
    }

    private static Map<String, Double> constant(double value) {
        Map<String, Double> polynomial = new TreeMap<>();
        addTerm(polynomial, "", value);
        return polynomial;
    }

    private static boolean isConstant(Map<String, Double> polynomial) {
        return polynomial.isEmpty() || (polynomial.size() == 1 && polynomial.containsKey(""));
    }

    /**
     * Recursive descent over one side of a row: sums of products, with implicit multiplication,
     * unary signs, right-associative powers, numbers, x, y, z and brackets.
     */
    private static final class Parser {
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        Map<String, Double> parse() {
            Map<String, Double> result = expression();
            // Any text left after a full expression is an error: "2)" throws Unexpected ')'.
            if (pos != text.length()) {
                throw new IllegalArgumentException("Unexpected '" + text.charAt(pos) + "'");
            }
            return result;
        }

        private char peek() {
            // '\0' marks the end of the text. It matches no operator, digit or letter, so every
            // loop stops there.
            return pos < text.length() ? text.charAt(pos) : '\0';
        }

        private Map<String, Double> expression() {
            Map<String, Double> result = term();
            while (peek() == '+' || peek() == '-') {
                // The sign applies to the whole next term: "2-3x" gives {""=2, x=-3}.
                double sign = text.charAt(pos++) == '+' ? 1 : -1;
                add(result, term(), sign);
            }
            return result;
        }

        private Map<String, Double> term() {
            Map<String, Double> result = unary();
            while (true) {
                char next = peek();
                if (next == '*') {
                    pos++;
                    result = multiply(result, unary());
                } else if (next == '/') {
                    pos++;
                    Map<String, Double> divisor = unary();
                    // The divisor must be a non-zero constant: "x/2" works, while "1/x" and "1/0"
                    // throw. Zero is the empty map, hence the isEmpty test.
                    if (!isConstant(divisor) || divisor.isEmpty()) {
                        throw new IllegalArgumentException("Division by an unknown or by zero");
                    }
                    result = multiply(result, constant(1 / divisor.get("")));
                } else if (next == '(' || next == '.' || Character.isDigit(next) || UNKNOWNS.indexOf(next) >= 0) {
                    // Implicit multiplication: a bracket, number or letter right after a factor
                    // multiplies it, so "2x(x+1)" is 2 times x times (x+1). It calls power, not
                    // unary, so a sign still ends the term.
                    result = multiply(result, power());
                } else {
                    return result;
                }
            }
        }

        private Map<String, Double> unary() {
            if (peek() == '-') {
                pos++;
                // Minus binds looser than ^, because power runs inside it: "-x^2" is -(x^2), and
                // "--x" is x.
                return multiply(constant(-1), unary());
            }
            if (peek() == '+') {
                pos++;
                return unary();
            }
            return power();
        }

        private Map<String, Double> power() {
            Map<String, Double> base = primary();
            if (peek() != '^') {
                return base;
            }
            pos++;
            // The exponent is read with unary, which reaches power again, so powers chain to the
            // right: 2^3^2 is 2^9 = 512.
            Map<String, Double> exponent = unary();
            double n = coefficient(exponent, "");
            // The exponent must be a finite whole number of 0 or more: "x^0.5", "x^-1" and "x^y"
            // all throw.
            if (!isConstant(exponent) || n < 0 || n != Math.floor(n) || Double.isInfinite(n)) {
                throw new IllegalArgumentException("Exponent must be a whole number");
            }
            if (isConstant(base)) {
                return constant(Math.pow(coefficient(base, ""), n));
            }
            Map<String, Double> result = constant(1);
            // Repeated multiplication: x^0 is the constant 1 and x^3 is {xxx=1}, while MAX_DEGREE
            // stops a large exponent at its ninth step.
            for (int i = 0; i < n; i++) {
                result = multiply(result, base);
            }
            return result;
        }

        private Map<String, Double> primary() {
            char next = peek();
            if (next == '(') {
                pos++;
                Map<String, Double> inner = expression();
                if (peek() != ')') {
                    throw new IllegalArgumentException("Missing ')'");
                }
                pos++;
                return inner;
            }
            if (UNKNOWNS.indexOf(next) >= 0) {
                pos++;
                Map<String, Double> unknown = new TreeMap<>();
                unknown.put(String.valueOf(next), 1.0);
                return unknown;
            }
            int start = pos;
            // Collects digits and dots. Malformed text such as "1.2.3" or "." makes parseDouble
            // throw NumberFormatException, an IllegalArgumentException that solveAll catches.
            while (peek() == '.' || Character.isDigit(peek())) {
                pos++;
            }
            if (start == pos) {
                // Consuming nothing means there is no operand: "2+" throws Missing operand, and
                // "2+*" throws Unexpected '*'.
                throw new IllegalArgumentException(next == '\0' ? "Missing operand" : "Unexpected '" + next + "'");
            }
            return constant(Double.parseDouble(text.substring(start, pos)));
        }
    }
}
