/*
 * Static entry point: newBuilder returns a builder with CdnHostConfig's current defaults, and
 * getListener returns the listener that submitted requests go to.
 */
package com.sankuai.meituan.mtimageloader.loader;

import com.sankuai.meituan.mtimageloader.config.CdnHostConfig;
import com.sankuai.meituan.mtimageloader.config.ImageRequest;
import com.sankuai.meituan.mtimageloader.listener.ImageListener;

public final class ImageLoader {

    public static ImageRequest.Builder newBuilder() {
        return new ImageRequest.Builder();
    }

    public static ImageListener getListener() {
        return CdnHostConfig.getListener();
    }

}
