package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of fs_stat: one StatRspData, or (recursive) a list of StatRspDirWrapper.
 */
@Keep
public class MTCStatRspPayload extends MTCBasePayload {

    public Object stats;

    public MTCStatRspPayload(String gameId) {
        super(gameId);
    }

    /** One file of a recursive stat: its path below the root and its stat. */
    @Keep
    public static class StatRspDirWrapper {
        public String path;
        public com.meituan.android.mtc.api.file.payload.entity.StatRspData stats;
    }
}
