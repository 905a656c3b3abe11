package com.meituan.android.edfu.mbar.util;

import com.google.zxing.BarcodeFormat;

/**
 * Maps the scanner's barcode format numbers (0 for none, else the zxing format ordinal plus one)
 * to and from zxing's formats.
 */
public final class BarcodeFormatUtil {

    private BarcodeFormatUtil() {
    }

    /** The number of a zxing format; 0 for null. */
    public static int getFormatValue(BarcodeFormat format) {
        return format == null ? 0 : format.ordinal() + 1;
    }

    /** The name of a format number, such as "QR_CODE"; "NONE" for 0 or an unknown number. */
    public static String getFormatName(int barcodeFormat) {
        BarcodeFormat[] formats = BarcodeFormat.values();
        if (barcodeFormat <= 0 || barcodeFormat > formats.length) {
            return "NONE";
        }
        return formats[barcodeFormat - 1].name();
    }

    /** 2 for the two-dimensional formats, 1 for the others, 0 for null. */
    public static int getCodeFormat(BarcodeFormat format) {
        if (format == null) {
            return MBarResult.CODE_FORMAT_NONE;
        }
        switch (format) {
            case AZTEC:
            case DATA_MATRIX:
            case MAXICODE:
            case PDF_417:
            case QR_CODE:
                return MBarResult.CODE_FORMAT_TWO_D;
            default:
                return MBarResult.CODE_FORMAT_ONE_D;
        }
    }
}
