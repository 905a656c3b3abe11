/*
 * Draws an image named by the first argument, loaded through the wrapper's bitmapLoader for its
 * appId. The argument count picks the form: three values place the whole image at its own size,
 * five stretch it into a given width and height, and nine also pick a source rectangle inside the
 * bitmap. Each bitmap that gets drawn is recycled right after drawing.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.DisplayUtil;

public class CanvasDrawImage implements ICanvasDraw {

    /**
     * Prefix for the log message written when an image cannot be loaded.
     */
    final static String TAG = "drawImage";

    public CanvasDrawImage() {
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper msiCanvasWrapper, Canvas canvas, JsonArray data) {
        int size = data.size();
        if (size < 3) {
            return false;
        }
        String path = data.get(0).getAsString();
        // An empty path returns false before any bitmap is loaded.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        float dX = DisplayUtil.getDeviceValueInJsonArray(data, 1);
        float dY = DisplayUtil.getDeviceValueInJsonArray(data, 2);
        if (size == 3) {            //只在一个坐标上绘制原始图
            Bitmap bitmap = msiCanvasWrapper.bitmapLoader.load(msiCanvasWrapper.appId,
                    path);
            if (bitmap == null) {
                ApiLog.loganLogic(CanvasDrawImage.TAG + String.format("image %s not found", path));
                return false;
            }
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The bitmap's pixel width and height pass through DisplayUtil.toDeviceValue before
            // being added to dX and dY to give the far corner.
            RectF dst = new RectF(dX, dY, dX + DisplayUtil.toDeviceValue(bitmap.getWidth()),
                    dY + DisplayUtil.toDeviceValue(bitmap.getHeight()));
            canvas.drawBitmap(bitmap, src, dst, msiCanvasWrapper.fillPaint);
            // Recycling frees the bitmap's pixels, so this bitmap must not be drawn or read after
            // this line.
            bitmap.recycle();
        } else if (size == 5 || size == 9) {    //重置绘制图片大小
            Bitmap bitmap = msiCanvasWrapper.bitmapLoader.load(msiCanvasWrapper.appId,
                    path);
            if (bitmap == null) {
                ApiLog.loganLogic(CanvasDrawImage.TAG + String.format("image %s not found", path));
                return false;
            }
            float dWidth = DisplayUtil.getDeviceValueInJsonArray(data, 3);
            float dHeight = DisplayUtil.getDeviceValueInJsonArray(data, 4);
            // A zero width or height skips drawing but still returns true; negative sizes are made
            // positive, so a width of -40 draws 40 wide to the right of dX, not to the left.
            if (dWidth != 0 && dHeight != 0) {
                if (dWidth < 0) {
                    dWidth = -dWidth;
                }
                if (dHeight < 0) {
                    dHeight = -dHeight;
                }
                RectF dst = new RectF(dX, dY, dX + dWidth, dY + dHeight);

                // The five-value form uses the whole bitmap as its source, so the image is scaled
                // to fill the destination rectangle.
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (size == 9) {
                    // Source values are read as ints in bitmap pixels. sx = 10 and
                    // szWidth = 40 give source columns 10 to 50.
                    int sx = data.get(5).getAsInt();
                    int sy = data.get(6).getAsInt();
                    int szWidth = data.get(7).getAsInt();
                    int szHeight = data.get(8).getAsInt();
                    src = new Rect(sx, sy, sx + szWidth, sy + szHeight);
                }
                canvas.drawBitmap(bitmap, src, dst, msiCanvasWrapper.fillPaint);
                bitmap.recycle();
            }
        }
        return true;
    }

    @Override
    public final String getMethod() {
        return "drawImage";
    }
}
