package com.meituan.shadowsong.mss;

/**
 * Outcome of a file upload to the object store.
 */
public interface MssUploadCallback {
    void onSuccess();

    void onFailure();
}
