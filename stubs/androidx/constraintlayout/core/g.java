/*
 * Stand-in for a helper that the shrinker placed under this name (no library serves it). The code
 * keeps some enums as ints, numbered from 1 in declaration order (0 is null); these give their
 * position (c), the list of the first n (d) and their order (a).
 */
package androidx.constraintlayout.core;

public final class g {

    private g() {
    }

    /** The position, from 0, of the enum value numbered v. */
    public static int c(int v) {
        return v - 1;
    }

    /** The enum values numbered 1 to n. */
    public static int[] d(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** Negative, zero or positive as value a comes before, with or after value b. */
    public static int a(int a, int b) {
        return c(a) - c(b);
    }
}
