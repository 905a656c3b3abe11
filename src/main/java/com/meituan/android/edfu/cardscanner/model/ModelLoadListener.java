package com.meituan.android.edfu.cardscanner.model;

/**
 * Told while the detector's library and model load, and whether they loaded.
 */
public interface ModelLoadListener {
    void showModelLoading();

    void onModelLoaded(boolean isSuccess);
}
