package com.sankuai.meituan.animplayer;

/**
 * The layout of an animation's video frames: the video size, and where the alpha and the colour
 * regions lie in the frame canvas, each as {x, y, width, height} in pixels.
 */
final class AnimFrame {
    int videoWidth;
    int videoHeight;
    int canvasWidth;
    int canvasHeight;
    int[] alphaRegion;
    int[] rgbRegion;
}
