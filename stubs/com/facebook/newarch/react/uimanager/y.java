/* Stand-in for the new-architecture React Native fork (not served): PixelUtil under its shrunk name (b: pixels to dp, d: dp to pixels). */
package com.facebook.newarch.react.uimanager;

public final class y extends PixelUtil {
    public static float b(float pixels) {
        return toDIPFromPixel(pixels);
    }

    public static float d(float dp) {
        return toPixelFromDIP(dp);
    }
}
