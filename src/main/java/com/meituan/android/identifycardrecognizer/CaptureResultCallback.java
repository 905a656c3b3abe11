/*
 * Receives capture outcomes with a string, progress values and status changes.
 */
package com.meituan.android.identifycardrecognizer;

public interface CaptureResultCallback {
    void onCaptured(int i, String str);

    void onProgress(int i);

    void onStatusChanged(int i);
}
