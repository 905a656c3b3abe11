package com.meituan.android.common.locate.wifi;

import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.provider.FingerprintAgeController;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of Wi-Fi scan results ready to be processed.
 */
public final class WifiScanBatch {
    private FingerprintAgeController.WifiCache wifiCache;
    /**
     * This is the batch's own copy of the results. It is never null, and it is empty when given
     * null or an empty list.
     */
    private final ArrayList scanResults;

    public WifiScanBatch(List<ScanResult> wifis) {
        this.scanResults = new ArrayList();
        if (wifis != null && wifis.size() > 0) {
            this.scanResults.addAll(wifis);
        }
    }

    /**
     * Cache metadata for this Wi-Fi scan batch.
     */
    public final FingerprintAgeController.WifiCache getWifiCache() {
        return wifiCache;
    }

    /**
     * Sets the cache metadata for Wi-Fi scan results.
     */
    public final void setWifiCache(FingerprintAgeController.WifiCache cache) {
        wifiCache = cache;
    }

    /**
     * Replaces the current Wi-Fi scan results with the given results.
     */
    public final void replaceScanResults(List<ScanResult> results) {
        // The list is cleared before copying, so passing this batch's own list from
        // getScanResults() leaves the batch empty.
        scanResults.clear();
        if (results != null && results.size() > 0) {
            scanResults.addAll(results);
        }
    }

    /**
     * Returns the internal list itself, so changes made through it alter the batch.
     */
    public final List<ScanResult> getScanResults() {
        return scanResults;
    }

    /**
     * True if the batch holds no scan results.
     */
    public final boolean isEmpty() {
        return scanResults.size() == 0;
    }

    public final int size() {
        return scanResults.size();
    }
}
