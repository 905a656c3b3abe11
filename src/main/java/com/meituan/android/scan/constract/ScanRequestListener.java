package com.meituan.android.scan.constract;

/**
 * Takes the scan parameters that EntrancePresenter reads from the launch intent; the scan page
 * implements it.
 */
public interface ScanRequestListener {
}
