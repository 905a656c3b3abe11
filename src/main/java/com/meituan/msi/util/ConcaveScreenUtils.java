package com.meituan.msi.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether the screen has a cutout (notch), and the window insets seen for each rotation.
 */
public class ConcaveScreenUtils {
    private static final Map<Integer, WindowInsets> WINDOW_INSETS = new ConcurrentHashMap<>();

    /**
     * The insets last seen for each rotation (Surface.ROTATION_*).
     */
    public static Map<Integer, WindowInsets> getWindowInsets() {
        return WINDOW_INSETS;
    }

    /**
     * True when the activity's window reports a display cutout; the insets are kept for the
     * current rotation.
     *
     * @param checkWindow read the insets from the activity's window (else only the kept ones)
     */
    public static boolean hasCutOut(Activity activity, boolean checkWindow) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        int rotation = activity.getWindowManager() == null ? Surface.ROTATION_0
                : activity.getWindowManager().getDefaultDisplay().getRotation();
        WindowInsets insets = WINDOW_INSETS.get(rotation);
        if (checkWindow && activity.getWindow() != null) {
            View decor = activity.getWindow().getDecorView();
            WindowInsets current = decor.getRootWindowInsets();
            if (current != null) {
                insets = current;
                WINDOW_INSETS.put(rotation, current);
            }
        }
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
