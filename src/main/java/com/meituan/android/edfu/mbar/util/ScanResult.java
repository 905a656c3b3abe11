package com.meituan.android.edfu.mbar.util;

/**
 * The code found in an image file: its text and its type, the barcode format name such as
 * "QR_CODE".
 */
public class ScanResult {
    private final String result;
    private final String scanType;

    public ScanResult(String result, String scanType) {
        this.result = result;
        this.scanType = scanType;
    }

    public String getResult() {
        return result;
    }

    public String getScanType() {
        return scanType;
    }
}
