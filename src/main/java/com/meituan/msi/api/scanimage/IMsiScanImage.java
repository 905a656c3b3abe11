/*
 * Declares scanCodeWithImage, which takes an image location and answers through the given
 * IMsiContext with a list of found codes. Each code carries its text and its type.
 */
package com.meituan.msi.api.scanimage;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Finds codes in an image (ScanImage is the default).
 */
public interface IMsiScanImage extends IMsiApi {
    @MsiApiMethod(name = "scanCodeWithImage", request = ScanImageParams.class, response = ScanImageResponse.class, isExtendable = true)
    void scanCodeWithImage(@NonNull ScanImageParams params, @NonNull IMsiContext context);
}
