/*
 * Holds the source and destination paths as given; both stay null until set and are not checked
 * here.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_copyFile.
 */
@Keep
public class MTCCopyFilePayload extends MTCBasePayload {

    public String srcPath;

    public String destPath;
}
