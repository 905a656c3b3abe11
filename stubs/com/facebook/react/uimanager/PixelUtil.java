/* Stand-in for React Native (not served): dp / sp / px conversion on the screen's metrics. */
package com.facebook.react.uimanager;

import android.content.Context;
import android.util.TypedValue;

public class PixelUtil {
    public static float toPixelFromDIP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, DisplayMetricsHolder.getWindowDisplayMetrics());
    }

    public static float toPixelFromDIP(double value) {
        return toPixelFromDIP((float) value);
    }

    public static float toPixelFromSP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, DisplayMetricsHolder.getWindowDisplayMetrics());
    }

    public static float toPixelFromSP(double value) {
        return toPixelFromSP((float) value);
    }

    public static int toIntPixelFromDIP(float value) {
        return Math.round(toPixelFromDIP(value));
    }

    public static float toPixel(float value) {
        return toPixelFromDIP(value);
    }

    public static float toDIPFromPixel(float value) {
        return value / DisplayMetricsHolder.getWindowDisplayMetrics().density;
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDisplayMetricDensity() {
        return DisplayMetricsHolder.getWindowDisplayMetrics().density;
    }
}
