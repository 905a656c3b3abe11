package com.hihonor.push.sdk;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for a class of the Honor push SDK that this tree calls under its shrunk name: the
 * stack-trace text helper l, the warning log w and three switches (a, b, c) that the video persona tasks read and
 * set from their Horn config.
 */
public final class j {
    public static boolean a;
    public static boolean b;
    public static boolean c;

    private j() {
    }

    /**
     * Logs the throwable as a warning.
     */
    public static void w(Throwable throwable) {
        android.util.Log.w("HonorPush", throwable);
    }

    /**
     * The full stack trace of the throwable, causes included; "" for null.
     */
    public static String l(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Whether the text is null or empty.
     */
    public static boolean n(String text) {
        return text == null || text.isEmpty();
    }
}
