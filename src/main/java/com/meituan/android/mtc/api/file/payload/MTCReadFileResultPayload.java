package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of fs_readFile: the content in the asked encoding.
 */
@Keep
public class MTCReadFileResultPayload extends MTCBasePayload {

    public String data;

    public MTCReadFileResultPayload(String gameId) {
        super(gameId);
    }
}
