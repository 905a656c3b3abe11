package com.meituan.android.common.locate.reporter;

import androidx.constraintlayout.core.g;

import com.meituan.android.common.locate.platform.logs.LocateLog;

public final class FusionLocationState {
    // Maps a raw value to its state constant; unknown values fall back to OFF (1).
    public static int parseState(int i) {
        int[] d = g.d(3);
        // The first entry whose mapped value equals i is returned.
        for (int i2 : d) {
            if (g.c(i2) == i) {
                return i2;
            }
        }
        LocateLog.logDebug(new StringBuilder("FusionLocationState: Invalid value ").append(i).append(", defaulting to OFF").toString());
        return 1;
    }
}
