/*
 * Empty marker type; ScanPresenter casts any receiver to ArSupportCaptureActivity to deliver
 * results.
 */
package com.meituan.android.scan.constract;

public interface ScanResultReceiver {
}
