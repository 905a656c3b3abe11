/*
 * Failure channel for uploads: a code, a message and an MSI error.
 */
package com.meituan.android.mss.msi.upload;

import com.meituan.msi.api.IError;

public interface UploadCallback<T> {
    void onFail(int code, String msg, IError error);
}
