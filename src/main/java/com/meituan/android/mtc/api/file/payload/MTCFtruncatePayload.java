/*
 * Targets an open file by its descriptor text rather than by path.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_ftruncate.
 */
@Keep
public class MTCFtruncatePayload extends MTCBasePayload {

    public String fd;

    /**
     * A primitive, so it reads 0 when never set.
     */
    public long length;
}
