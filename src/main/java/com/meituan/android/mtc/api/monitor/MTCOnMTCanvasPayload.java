package com.meituan.android.mtc.api.monitor;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * A canvas event (un)registration as JS sent it.
 */
@Keep
public class MTCOnMTCanvasPayload extends MTCBasePayload {

    public String data;

    public MTCOnMTCanvasPayload(String gameId, String data) {
        super(gameId);
        this.data = data;
    }
}
