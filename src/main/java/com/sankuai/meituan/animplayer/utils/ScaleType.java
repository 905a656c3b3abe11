package com.sankuai.meituan.animplayer.utils;

/**
 * How the video is placed in the view, in the order the renderer reads them: stretched, fitted
 * inside, filling and cropped, fitted to the width, fitted to the height.
 */
public enum ScaleType {
    ScaleToFill,
    ScaleAspectFit,
    ScaleAspectFill,
    ScaleFitWidth,
    ScaleFitHeight
}
