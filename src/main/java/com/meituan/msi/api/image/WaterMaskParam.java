package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * A photo to mark: its path, a text and rows of icon+text.
 */
@MsiSupport
public class WaterMaskParam {
    public String src;
    public String watermarkText;
    public String style;
    public int spanCount = 1;
    public boolean blurMode;
    public List<com.meituan.msi.api.image.watermark.WatermarkInfo> watermarkInfoArray;
}
