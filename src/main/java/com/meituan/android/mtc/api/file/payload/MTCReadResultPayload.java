package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of fs_read: the buffer (base64) and the count read.
 */
@Keep
public class MTCReadResultPayload extends MTCBasePayload {

    public String arrayBuffer;

    public int bytesRead;

    public MTCReadResultPayload(String gameId) {
        super(gameId);
    }
}
