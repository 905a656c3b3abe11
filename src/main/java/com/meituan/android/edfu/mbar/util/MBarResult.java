package com.meituan.android.edfu.mbar.util;

/**
 * One decoded code: its text, its barcode format (0 for none, else the zxing
 * {@code BarcodeFormat} ordinal plus one) and its code format (1 for a one-dimensional bar code,
 * 2 for a two-dimensional code).
 */
public class MBarResult {
    public static final int CODE_FORMAT_NONE = 0;
    public static final int CODE_FORMAT_ONE_D = 1;
    public static final int CODE_FORMAT_TWO_D = 2;

    private final String text;
    private final int barcodeFormat;
    private final int codeFormat;

    public MBarResult(String text, int barcodeFormat, int codeFormat) {
        this.text = text;
        this.barcodeFormat = barcodeFormat;
        this.codeFormat = codeFormat;
    }

    public String getText() {
        return text;
    }

    public int getBarcodeFormat() {
        return barcodeFormat;
    }

    public int getCodeFormat() {
        return codeFormat;
    }
}
