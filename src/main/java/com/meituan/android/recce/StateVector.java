/*
 * Keeps one int slot per element of CodeMapper.getCodeArray(), sets each slot through g.c, and
 * renders all slots as a single string.
 */
package com.meituan.android.recce;

import androidx.constraintlayout.core.g;

public final class StateVector {
    private static final int COUNT = CodeMapper.getCodeArray().length;
    private final int[] values = new int[StateVector.COUNT];

    public StateVector() {
        for (int i = 0; i < StateVector.COUNT; i++) {
            this.values[i] = g.c(1);
        }
    }

    /** Updates the state of the internal vector. */
    public final void set(int type, int level) {
        int position = g.c(type);
        values[position] = g.c(level);

        asString();
    }

    /** Returns the current state vector as a sequence. */
    public final String asString() {
        StringBuilder sb = new StringBuilder("");
        // Values are appended with no separator, so slots holding 1, 2 and 3 give "123".
        for (int state : values) {
            sb.append(state);
        }
        return sb.toString();
    }
}
