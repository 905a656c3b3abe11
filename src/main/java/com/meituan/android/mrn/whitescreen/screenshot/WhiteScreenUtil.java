/*
 * Turns views into small bitmaps and tests whether a bitmap is a single colour, which is the basis
 * of blank-screen checks. Both capture methods can first walk the view tree for a TextureView and
 * take its getBitmap pixels. Otherwise one draws the view into a new RGB_565 bitmap and the other
 * reads the view's drawing cache. Both divide the size by scaleSize and return null on
 * OutOfMemoryError.
 */
package com.meituan.android.mrn.whitescreen.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 白屏检测工具类
 */

public class WhiteScreenUtil {

    /**
     * 生成控件的屏幕快照并缩放成原图的1/scaleSize
     */
    public static Bitmap captureFromViewNew(View v, boolean handleTextureView, float scaleSize) {
        if (v == null) {
            return null;
        }

        Bitmap result = null;
        Bitmap viewBitmap = null;

        try {
            // 截取TextureView里的图片
            if (handleTextureView && (v instanceof ViewGroup)) {
                LinkedList<View> queue = new LinkedList<View>();
                queue.add(v);
                while (!queue.isEmpty()) {
                    // removeLast makes the list act as a stack, so the walk is depth-first and
                    // later children are looked at first. For a root with children A and B, B's
                    // subtree is searched before A.
                    View child = queue.removeLast();
                    if (child instanceof TextureView) {
                        viewBitmap = ((TextureView) child).getBitmap();
                        break;
                    } else if (child instanceof ViewGroup) {
                        for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++)
                            queue.add(((ViewGroup) child).getChildAt(i));
                    }
                }
            }

            // 未截取到TextureView时直接绘制控件
            if (viewBitmap == null && v.getWidth() > 0 && v.getHeight() > 0) {
                // A zero width or height skips drawing, because createBitmap cannot make an empty
                // bitmap. The result then stays null.
                viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
                v.draw(new Canvas(viewBitmap));
            }
            if (viewBitmap != null
                    && viewBitmap.getWidth() > 0
                    && viewBitmap.getHeight() > 0) {
                // The cast truncates. A 1080x1920 capture with scaleSize 4 gives 270x480, and with
                // scaleSize 3.5 gives 308x548.
                result = Bitmap.createScaledBitmap(viewBitmap,
                        (int) (viewBitmap.getWidth() / scaleSize),
                        (int) (viewBitmap.getHeight() / scaleSize), false);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError from allocating or scaling gives null instead of crashing the
            // caller.
            result = null;
        } finally {
            // 原图在所有路径上都需要回收
            if (viewBitmap != null) {
                // Only the full-size source is freed here, and only the scaled copy is handed
                // back.
                viewBitmap.recycle();
            }
        }
        return result;
    }

    public static Bitmap captureFromViewUseDrawingCache(View v, boolean handleTextureView, float scaleSize) {

        if (v == null) {
            return null;
        }
        // 此处必须setDrawingCacheEnabled为true，否则capture返回null
        v.setDrawingCacheEnabled(true);

        Bitmap result = null;

        try {
            Bitmap viewBitmap = null;

            // 截取TextureView里的图片
            if (handleTextureView && (v instanceof ViewGroup)) {
                LinkedList<View> queue = new LinkedList<View>();
                queue.add(v);
                while (!queue.isEmpty()) {
                    View child = queue.removeLast();
                    if (child instanceof TextureView) {
                        viewBitmap = ((TextureView) child).getBitmap();
                        break;
                    } else if (child instanceof ViewGroup) {
                        for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++)
                            queue.add(((ViewGroup) child).getChildAt(i));
                    }
                }
            }

            // 未截取到TextureView时使用绘制缓存
            if (viewBitmap == null)
                viewBitmap = v.getDrawingCache();
            if (viewBitmap != null)
                result = Bitmap.createScaledBitmap(viewBitmap,
                        (int) (viewBitmap.getWidth() / scaleSize),
                        (int) (viewBitmap.getHeight() / scaleSize), false);
        } catch (OutOfMemoryError e) {
            result = null;
        } finally {
            // Disabling and destroying the cache in finally frees it on every path, including
            // after an OutOfMemoryError.
            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();
        }
        return result;
    }

    /**
     * 查看当前的截屏是不是纯色的
     */
    public static boolean isPureColorBitmap(Bitmap bm) {
        // A missing capture counts as pure colour, so it reads as blank.
        if (bm == null) {
            return true;
        }
        // Every pixel is compared with the first. In a 2x2 bitmap whose last pixel differs, the
        // loop returns false at index 3.
        int total = bm.getWidth() * bm.getHeight();
        int[] buffer = new int[total];
        bm.getPixels(buffer, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        int firstPixel = buffer[0];
        for (int i = 1; i < total; i++) {
            if (firstPixel != buffer[i]) {
                return false;
            }
        }
        // The bitmap is recycled only when it proves to be one colour. On the false path the
        // caller still owns it.
        bm.recycle();
        return true;
    }

}
