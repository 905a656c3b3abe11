package com.meituan.android.identifycardrecognizer.compress;

/**
 * Told when an image compression starts, and the compressed file's path or the failure.
 */
public interface CompressListener {
    void start();

    void onSuccess(String path);

    void onError(Exception e);
}
