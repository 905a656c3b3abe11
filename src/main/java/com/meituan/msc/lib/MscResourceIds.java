/*
 * Re-exports the container's activity, popup-window and loading-dialog layout ids from the
 * library's R class.
 */
package com.meituan.msc.lib;

/**
 * 容器用到的布局
 */
public final class MscResourceIds {
    public static final int msc_activity = R.layout.msc_activity;
    public static final int msc_appbrand_popupwindow = R.layout.msc_appbrand_popupwindow;
    public static final int msc_loading_dialog = R.layout.msc_loading_dialog;

    private MscResourceIds() {
    }
}
