package com.meituan.passport.plugins;

import com.squareup.picasso.SizeReadyCallback;

/**
 * Download callbacks that also tell the image loader the size to decode the image to.
 */
public abstract class ReSizeDownloadHook implements ImageDownloadHook.DownloadCallbacks {
    public abstract void getSize(SizeReadyCallback sizeCallback);
}
