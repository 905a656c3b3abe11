package com.sankuai.meituan.android.knb.listener;

/**
 * Receives the page's load progress, 0 to 100.
 */
public interface OnProgressChangeListener {
    void onProgressChanged(int newProgress);
}
