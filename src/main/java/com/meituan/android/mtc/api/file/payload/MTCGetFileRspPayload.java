/*
 * Built with the game's id; size is a primitive long, so it is 0 until assigned.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of fs_getFileInfo.
 */
@Keep
public class MTCGetFileRspPayload extends MTCBasePayload {

    public long size;

    public MTCGetFileRspPayload(String gameId) {
        super(gameId);
    }
}
