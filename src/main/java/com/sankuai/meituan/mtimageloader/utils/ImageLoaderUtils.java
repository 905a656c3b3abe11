/*
 * prepare only forces CdnHostConfig's static initialization, which creates its host list and
 * storage.
 */
package com.sankuai.meituan.mtimageloader.utils;

import com.sankuai.meituan.mtimageloader.config.CdnHostConfig;

public final class ImageLoaderUtils {

    public static void prepare() {
        // Reading the field initializes CdnHostConfig.
        int none = CdnHostConfig.NONE;
    }

}
