package com.sankuai.meituan.library;

/**
 * Tells sign-in pages how the host app displays them (1: the app's own style).
 */
public interface AppDisplayTypeProvider {
    int getDisplayType();
}
