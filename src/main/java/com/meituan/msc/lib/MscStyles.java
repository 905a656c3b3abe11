/*
 * Re-exports the transparent and background dialog style ids from R.
 */
package com.meituan.msc.lib;

/**
 * 容器对话框的样式
 */
public final class MscStyles {
    public static final int MSCTransparentDialog = R.style.MSCTransparentDialog;
    public static final int MSCBackgroundDialog = R.style.MSCBackgroundDialog;

    private MscStyles() {
    }
}
