/*
 * Looks up the input method service from the given context and asks it to hide the soft keyboard
 * of the window that the token identifies.
 */
package com.dianping.nvnetwork.tnold.secure;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of a window.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static boolean hideSoftInput(Context context, IBinder windowToken, int flags) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Gives false when the service is unavailable, and otherwise whatever
        // hideSoftInputFromWindow reports; the flags are passed through unchanged.
        return manager != null && manager.hideSoftInputFromWindow(windowToken, flags);
    }
}
