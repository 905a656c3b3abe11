package com.meituan.msi.container.nested.api;

import androidx.annotation.NonNull;

/**
 * A child page tells its nested-page view how loading went and when its content changed size.
 */
public interface IMSINestedChildPageStateCallback {
    void onLoadSuccess();

    void onLoadFailure(int code, @NonNull String msg);

    /**
     * @param width  pixels
     * @param height pixels
     */
    void onSizeChange(int width, int height);
}
