/*
 * An answer holder built with the game's id; bytesWritten is a long, so it is 0 until assigned.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of fs_write.
 */
@Keep
public class MTCWriteResultPayload extends MTCBasePayload {

    public long bytesWritten;

    public MTCWriteResultPayload(String gameId) {
        super(gameId);
    }
}
