package com.meituan.android.common.weaver.impl;

import android.app.Activity;

/**
 * The host side of the page-paint SDK: which activities are pages to watch.
 */
public interface Shell {
    boolean isPage(Activity activity);
}
