package com.dianping.logreportswitcher;

import android.os.Debug;

/** Memory figures: d() is this process's proportional set size in MB. */
public final class d_2 {
    private d_2() {
    }

    public static int d() {
        return (int) (Debug.getPss() / 1024);
    }
}
