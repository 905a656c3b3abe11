package com.meituan.android.mtc.api.framework.payload;

import androidx.annotation.Keep;

/**
 * A failure answer: the message that tells why.
 */
@Keep
public class MTCBaseFailPayload extends MTCBasePayload {

    public String errMsg;

    public MTCBaseFailPayload(String gameId, String errMsg) {
        super(gameId);
        this.errMsg = errMsg;
    }
}
