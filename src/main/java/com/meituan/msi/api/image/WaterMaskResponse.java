/*
 * Answer of addWaterMark: the path of the written watermarked image.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The marked photo.
 */
@MsiSupport
public class WaterMaskResponse {
    public String tempFilePath;
}
