/*
 * Re-exports a loading-frame drawable id from the library's R class.
 */
package com.meituan.msc.lib;

/**
 * 容器用到的图片
 */
public final class MscDrawables {
    public static final int icon_loading_frame_0 = R.drawable.msc_icon_loading_frame_0;

    private MscDrawables() {
    }
}
