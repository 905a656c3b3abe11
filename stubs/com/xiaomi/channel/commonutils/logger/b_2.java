/*
 * Stand-in for the Xiaomi push SDK's logger (shrunk name b_2), which no registry serves: only the
 * member the app calls, writing to the Android log.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public final class b_2 {

    private b_2() {
    }

    public static void l(Throwable throwable) {
        Log.e("MiPush", "", throwable);
    }
}
