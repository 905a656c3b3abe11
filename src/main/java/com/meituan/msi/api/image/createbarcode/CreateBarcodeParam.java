package com.meituan.msi.api.image.createbarcode;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Text to encode as a barcode (codeType 1 code128, 2 QR) of the given pixel size.
 */
@MsiSupport
public class CreateBarcodeParam {
    public String codeString;
    public int codeType;
    public int width;
    public int height;
}
