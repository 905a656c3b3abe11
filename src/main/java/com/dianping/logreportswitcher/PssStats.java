package com.dianping.logreportswitcher;

import android.os.Debug;

/** Memory figures: getPssMB() is this process's proportional set size in MB. */
public final class PssStats {
    private PssStats() {
    }

    public static int getPssMB() {
        return (int) (Debug.getPss() / 1024);
    }
}
