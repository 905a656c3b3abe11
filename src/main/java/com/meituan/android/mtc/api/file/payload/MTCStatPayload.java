/*
 * Names the path to stat and whether to go recursive.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of fs_stat.
 */
@Keep
public class MTCStatPayload extends MTCBasePayload {

    public String path;

    /**
     * false when never set.
     */
    public boolean recursive;
}
