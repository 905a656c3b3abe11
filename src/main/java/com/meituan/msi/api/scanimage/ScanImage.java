/*
 * Turns an image URL into a local file path and checks that the file exists and decodes as an
 * image. It then passes the file to JarvisReporter for scanning and reports the decoded code text
 * and scan type back through the IMsiContext. A file that fails a check reports an ignore-type
 * error and is never scanned. A missing or empty scan result reports a general error instead.
 */
package com.meituan.msi.api.scanimage;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.mbar.util.JarvisReporter;
import com.meituan.android.edfu.mbar.util.ScanResult;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.context.IMsiContext;

import java.io.File;
import java.util.Collections;

public final class ScanImage implements IMsiScanImage {
    /**
     * These error codes are sent to the caller: 1000x codes for input checks, 20001 for a scan
     * with no result.
     */
    private static final int IMAGE_PATH_IS_NULL = 10001;
    private static final int IMAGE_INVALID = 10002;
    private static final int IMAGE_FILE_INVALID = 10003;
    private static final int SCAN_IMAGE_FAIL = 20001;

    @Override
    @MsiApiDefaultImpl
    public void scanCodeWithImage(@NonNull ScanImageParams params, @NonNull final IMsiContext msiContext) {

        String realImagePath = msiContext.getFileProvider().getRealPath(params.imageUrl);
        // isPictureValid has already called onError when it returns false, so this path only
        // returns.
        if (!isPictureValid(realImagePath, msiContext)) {
            return;
        }
        // The result arrives in the callback, so this method returns before onSuccess or onError
        // is called.
        JarvisReporter.scanImage(realImagePath, new JarvisReporter.ScanCallback() {
                    @Override
                    public void imageScanCodeFinish(ScanResult scanResult) {
                        // A non-null result with empty text is also treated as a failure.
                        if (scanResult == null || TextUtils.isEmpty(scanResult.getResult())) {
                            msiContext.onError("scan image fail", MSIError.getGeneralError(SCAN_IMAGE_FAIL));
                        } else {
                            msiContext.onSuccess(createResponse(scanResult));
                        }
                    }
                },
                ApiPortalGlobalEnv.getContext());
    }

    @NonNull
    private ScanImageResponse createResponse(@NonNull ScanResult scanResult) {
        ScanImageResponse.Item item = new ScanImageResponse.Item();
        item.result = scanResult.getResult();
        item.scanType = scanResult.getScanType();
        ScanImageResponse scanImageResponse = new ScanImageResponse();
        // The response always holds a one-element list, one item per scan.
        scanImageResponse.result = Collections.singletonList(item);
        return scanImageResponse;
    }


    private boolean isPictureValid(String realImagePath, IMsiContext msiContext) {
        if (TextUtils.isEmpty(realImagePath)) {
            msiContext.onError("real image path is empty", MSIError.getIgnoreError(IMAGE_PATH_IS_NULL));
            return false;
        }
        File imageFile = new File(realImagePath);
        // A directory path passes the emptiness check but would fail to decode, so it is rejected
        // here with its own code.
        if (!imageFile.exists() || imageFile.isDirectory()) {
            msiContext.onError("imagePath is invalid", MSIError.getIgnoreError(IMAGE_INVALID));
            return false;
        }
        // Decode only the bounds to check that the file is a readable image
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realImagePath, options);
        // A file that does not decode as an image leaves the width or height non-positive, so it
        // falls into the error branch.
        if (options.outWidth > 0 && options.outHeight > 0) {
            return true;
        } else {
            msiContext.onError("image file is invalid", MSIError.getIgnoreError(IMAGE_FILE_INVALID));
            return false;
        }
    }
}
