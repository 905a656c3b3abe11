/*
 * Two paths as given, the archive and where its contents go; both are null until set.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_unzip.
 */
@Keep
public class MTCUnzipPayload extends MTCBasePayload {

    public String zipFilePath;

    public String targetPath;
}
