/*
 * Turns the RGBA bytes from "setPixels" into an ARGB bitmap and draws it at the given position.
 */
package com.meituan.msi.api.component.canvas.imp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.google.gson.JsonArray;
import com.meituan.msi.api.component.canvas.MsiCanvasWrapper;
import com.meituan.msi.util.DisplayUtil;

/**
 * Handles "setPixels". Puts raw pixels on the canvas. Args: [x, y, width, height, data], data being RGBA bytes.
 */
public class CanvasSetPixels implements ICanvasDraw {
    @Override
    public final String getMethod() {
        return "setPixels";
    }

    @Override
    public final boolean onCanvasDraw(MsiCanvasWrapper wrapper, Canvas canvas, JsonArray args) {
        if (args.size() < 5) {
            return false;
        }
        // Only the position goes through DisplayUtil. Width and height count pixels of the data as
        // given.
        float x = DisplayUtil.getDeviceValueInJsonArray(args, 0);
        float y = DisplayUtil.getDeviceValueInJsonArray(args, 1);
        int width = args.get(2).getAsInt();
        int height = args.get(3).getAsInt();
        JsonArray data = args.get(4).getAsJsonArray();
        // The data must hold four values for each pixel, so a 2 by 3 image needs 24.
        if (width <= 0 || height <= 0 || data.size() < width * height * 4) {
            return false;
        }
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            int r = data.get(i * 4).getAsInt();
            int g = data.get(i * 4 + 1).getAsInt();
            int b = data.get(i * 4 + 2).getAsInt();
            int a = data.get(i * 4 + 3).getAsInt();
            // Each value is masked to a byte and packed as ARGB: r 255, g 0, b 0, a 128 gives
            // 0x80FF0000.
            colors[i] = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        // A null paint draws the bitmap without the wrapper paints' alpha or shadow.
        canvas.drawBitmap(bitmap, x, y, null);
        return true;
    }
}
