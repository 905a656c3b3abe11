package com.meituan.android.scan.qrinterface;

/**
 * A listener kept in {@link com.meituan.android.scan.utils.ListenerRegistry} for the scan page.
 */
public interface ScanListener {
}
