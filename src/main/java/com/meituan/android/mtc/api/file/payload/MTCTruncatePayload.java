/*
 * The path-based twin of MTCFtruncatePayload, naming the file by path instead of by descriptor.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_truncate.
 */
@Keep
public class MTCTruncatePayload extends MTCBasePayload {

    public String filePath;

    /**
     * 0 when never set.
     */
    public long length;
}
