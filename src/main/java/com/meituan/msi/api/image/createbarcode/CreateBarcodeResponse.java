package com.meituan.msi.api.image.createbarcode;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Path of the barcode image.
 */
@MsiSupport
public class CreateBarcodeResponse {
    public String tempFilePath;
}
