/*
 * An answer holder built with the game's id; fd is text, the form that MTCFstatPayload,
 * MTCFtruncatePayload and MTCClosePayload take back.
 */
package com.meituan.android.mtc.api.file.payload;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of fs_open: the new descriptor.
 */
@Keep
public class MTCOpenRspPayload extends MTCBasePayload {

    public String fd;

    public MTCOpenRspPayload(String gameId) {
        super(gameId);
    }
}
