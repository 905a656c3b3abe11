/* Stand-in for the new-architecture React Native fork (not served): converts between dp and pixels (through the plain React stand-in). */
package com.facebook.newarch.react.uimanager;

public class PixelUtil {
    public static float toPixelFromDIP(float value) {
        return com.facebook.react.uimanager.PixelUtil.toPixelFromDIP(value);
    }

    public static float toPixelFromDIP(double value) {
        return com.facebook.react.uimanager.PixelUtil.toPixelFromDIP(value);
    }

    public static float toPixel(float value) {
        return com.facebook.react.uimanager.PixelUtil.toPixel(value);
    }

    public static float toDIPFromPixel(float value) {
        return com.facebook.react.uimanager.PixelUtil.toDIPFromPixel(value);
    }
}
