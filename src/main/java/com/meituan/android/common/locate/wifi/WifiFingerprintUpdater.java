/*
 * Converts a WifiScanBatch's scan results into hashed-BSSID and level pairs and passes them to the
 * shared WifiFingerprintCache; a null or empty result list leaves the cache untouched. updateWifis
 * is synchronized on the class, so batches are converted and merged one at a time.
 */
package com.meituan.android.common.locate.wifi;

import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.util.HashUtils;
import com.meituan.android.common.locate.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class WifiFingerprintUpdater {

    public static synchronized void updateWifis(WifiScanBatch batch) {
        List<ScanResult> scanResults = batch.getScanResults();

        String source = "updateWifis[all]";
        LogUtils.log(source, batch);
        if (scanResults != null && !scanResults.isEmpty()) {
            ArrayList<WifiSignal> wifis = new ArrayList<>(scanResults.size());
            for (ScanResult range : scanResults) {
                // Uses the same HashUtils.hash that getAgeMillis applies to its BSSID argument, so
                // lookups by BSSID string find these keys.
                wifis.add(new WifiSample(HashUtils.hash(range.BSSID), range.level));
            }
            WifiFingerprintCache.getInstance().updateWifiList(wifis);
        }
    }

    public static final class WifiSample implements WifiSignal {
        private long bssidHash;
        private int rssi;

        WifiSample(long bssidHash, int rssi) {
            this.bssidHash = bssidHash;
            this.rssi = rssi;
        }

        @Override
        public final long getBssidHash() {
            return bssidHash;
        }

        @Override
        public final int getRssi() {
            return rssi;
        }
    }
}
