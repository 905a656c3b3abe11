package com.sankuai.meituan.animplayer;

/**
 * Texture coordinates of a region of the frame canvas.
 */
final class GlUtils {

    private GlUtils() {
    }

    /**
     * Fills out with the region's corners in the vertex order top-left, bottom-left, top-right,
     * bottom-right; region is {x, y, width, height} in canvas pixels.
     */
    public static void fillTexCoords(int canvasWidth, int canvasHeight, int[] region, float[] out) {
        float left = region[0] * 1.0f / canvasWidth;
        float right = (region[0] + region[2]) * 1.0f / canvasWidth;
        float top = region[1] * 1.0f / canvasHeight;
        float bottom = (region[1] + region[3]) * 1.0f / canvasHeight;
        out[0] = left;
        out[1] = top;
        out[2] = left;
        out[3] = bottom;
        out[4] = right;
        out[5] = top;
        out[6] = right;
        out[7] = bottom;
    }
}
