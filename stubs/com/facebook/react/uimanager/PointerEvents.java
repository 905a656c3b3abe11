/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

import java.util.Locale;

public enum PointerEvents {
    NONE,
    BOX_NONE,
    BOX_ONLY,
    AUTO;

    public static PointerEvents parsePointerEvents(String pointerEventsStr) {
        if (pointerEventsStr == null) {
            return AUTO;
        }
        return valueOf(pointerEventsStr.toUpperCase(Locale.US).replace("-", "_"));
    }
}
