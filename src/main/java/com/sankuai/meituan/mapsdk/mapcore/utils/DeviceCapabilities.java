package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

/** What the map SDK tells about the device it runs on, and drawing a view off screen. */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /** The device model, the label that stats records start with. */
    public static String getTag() {
        return Build.MODEL;
    }

    /** Maker, model and API level, put in front of each map log line. */
    public static String getLogPrefix() {
        return "[" + Build.MANUFACTURER + " " + Build.MODEL + " API " + Build.VERSION.SDK_INT + "]";
    }

    /** The view measured at its wrapped size and drawn into a bitmap; null when it has no size. */
    public static Bitmap createBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
