/*
 * Reads a view's pixels through its drawing cache, turns each pixel into a 0–255 grey level using
 * luminance weights, and tests how many fall below a fraction of white. Each public method builds
 * on the one before it, so every check rebuilds the pixel data from the view.
 */
package com.meituan.android.mrn.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 将控件转换成图片分析
 */
public class ViewColorUtil {


    /**
     * desc:获取 Bitmap，view 为 null 时返回 null
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    public static int[] getGrayscaleValuesFromView(View view) {
        int[] tsColor = getPixelValuesFromView(view);

        if (tsColor == null || tsColor.length <= 0) {
            return new int[0];
        }

        int[] gscolor = new int[tsColor.length];
        for (int i = 0; i < tsColor.length; i++) {
            // Red, green and blue are weighted 0.299, 0.587 and 0.114, so pure red 0xFFFF0000
            // gives grey 76.
            gscolor[i] = (int) ((tsColor[i] >> 16 & 0xFF) * 0.299 + (tsColor[i] >> 8 & 0xFF) * 0.587 + (tsColor[i] & 0xFF) * 0.114);
        }
        return gscolor;
    }

    /**
     * 返回像素
     */
    public static int[] getPixelValuesFromView(View view) {

        Bitmap bitmap = getBitmapFromView(view);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Pixels come back as packed ARGB ints, row after row.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return pixels;
        } else {
            return new int[0];
        }
    }

    public static boolean isPixelsBelowThreshold(View view, float threshold) {
        return isPixelsBelowThreshold(view, threshold, -1);
    }

    public static boolean isPixelsBelowThreshold(View view, float threshold, int treatAsVisibleThreshold) {
        int darkPixelCount = 0;
        int[] pixels = getGrayscaleValuesFromView(view);
        // -1 means every pixel must be dark. An empty pixel array always gives false, and any
        // other value of 0 or below returns true on the first dark pixel.
        if (treatAsVisibleThreshold == -1) {
            treatAsVisibleThreshold = pixels.length;
        }
        for (int pixel : pixels) {
            // threshold is a fraction of 255: with 0.1, grey levels up to 25 count as dark.
            if (pixel < 255 * threshold) {
                darkPixelCount++;
                if (darkPixelCount >= treatAsVisibleThreshold) {
                    return true;
                }
            }
        }
        return false;
    }
}
