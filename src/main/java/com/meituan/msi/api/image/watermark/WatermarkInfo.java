package com.meituan.msi.api.image.watermark;

import com.meituan.msi.annotations.MsiSupport;

/**
 * One watermark row: a base64 icon and a text.
 */
@MsiSupport
public class WatermarkInfo {
    public String icon;
    public String desc;
}
