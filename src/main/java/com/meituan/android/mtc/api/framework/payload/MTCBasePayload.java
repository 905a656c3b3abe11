package com.meituan.android.mtc.api.framework.payload;

import androidx.annotation.Keep;

/**
 * The base of every bridge payload: the id of the game (canvas) it belongs to.
 */
@Keep
public class MTCBasePayload {

    public String gameId;

    public MTCBasePayload() {
    }

    public MTCBasePayload(String gameId) {
        this.gameId = gameId;
    }
}
