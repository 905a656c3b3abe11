/*
 * Switches a camera's focus mode to auto when the device lists auto among its supported modes,
 * changing only the given Parameters object.
 */
package com.meituan.android.edfu.camerainterface.cameraDevice;

import android.hardware.Camera;

import java.util.Collection;
import java.util.regex.Pattern;

@SuppressWarnings({"all"})
public final class FocusHelper {

    private static final Pattern SEMICOLON_PATTERN = Pattern.compile(";");

    // Returns the first wanted value present in source, or null when source is null or holds none
    // of them.
    private static String findSupported(Collection source, String... wants) {
        if (source == null) {
            return null;
        }
        for (String want : wants) {
            if (source.contains(want)) {
                return want;
            }
        }
        return null;
    }

    /**
     * 若相机支持，则将对焦模式设为 auto
     */
    public static void applyAutoFocus(Camera.Parameters cameraParameters) {
        String focusMode = findSupported(cameraParameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO);
        // Skips the setter when auto is unsupported or is already the current mode.
        if (focusMode != null && !focusMode.equals(cameraParameters.getFocusMode())) {
            cameraParameters.setFocusMode(focusMode);
        }
    }

}
