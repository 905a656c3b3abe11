/*
 * A directory path and a recursive switch, both read as the caller set them.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_mkdir.
 */
@Keep
public class MTCMkdirPayload extends MTCBasePayload {

    public String dirPath;

    /**
     * false when never set.
     */
    public boolean recursive;
}
