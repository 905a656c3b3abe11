/*
 * Lets QrResultPresenter ask the screen, through its view proxy, to rescan.
 */
package com.meituan.android.scan.constract;

public interface QrResultView {
    /**
     * 重新扫描
     */
    void onRescan();
}
