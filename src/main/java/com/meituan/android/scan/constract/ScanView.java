/*
 * Screen callbacks that ScanPresenter fires on the main thread around one bitmap scan and its
 * timeout.
 */
package com.meituan.android.scan.constract;

public interface ScanView {
    void onScanStarted();

    void onDecodeSuccess();

    void onDecodeFailed();

    void onTimeout();

    void onScanStopped();
}
