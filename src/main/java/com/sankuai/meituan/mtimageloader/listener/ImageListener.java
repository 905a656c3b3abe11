package com.sankuai.meituan.mtimageloader.listener;

import com.sankuai.meituan.mtimageloader.config.ImageRequest;

/**
 * Runs the image requests that ImageRequest.Builder submits; set through CdnHostConfig.setListener.
 */
public interface ImageListener {
    void load(ImageRequest imageRequest);
}
