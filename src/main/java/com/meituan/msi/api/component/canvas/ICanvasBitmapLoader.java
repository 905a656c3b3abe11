package com.meituan.msi.api.component.canvas;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Loads the images a canvas draws, by the app and the image's path.
 */
public interface ICanvasBitmapLoader {
    @Nullable
    Bitmap load(String appId, String path);
}
