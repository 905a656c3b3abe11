package d;

import android.content.Context;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine's default user agent for the app: its package name and the engine's name.
 */
public final class n {
    private n() {
    }

    public static String a(Context context) {
        return (context == null ? "" : context.getPackageName() + " ") + "Cronet";
    }
}
