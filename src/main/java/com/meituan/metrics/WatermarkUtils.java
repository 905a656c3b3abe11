/*
 * Static accessors for a ResourceWatermark: getWatermarkListener returns null for every input, and
 * setWatermarkListener accepts a LoadLevelChangeListener.
 */
package com.meituan.metrics;

public final class WatermarkUtils {
    public static ResourceWatermark.LoadInfo getWatermarkListener(ResourceWatermark resourceWatermark) {
        return null;
    }

    public static void setWatermarkListener(ResourceWatermark resourceWatermark,
            ResourceWatermark.LoadLevelChangeListener listener) {

    }
}
