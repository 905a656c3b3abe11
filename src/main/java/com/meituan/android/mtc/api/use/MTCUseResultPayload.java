/*
 * Carries the string that a use bridge implementation reports on success back to the calling game.
 */
package com.meituan.android.mtc.api.use;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * use 调用返回参数
 */
@Keep
public class MTCUseResultPayload extends MTCBasePayload {

    String value;

    public MTCUseResultPayload(String gameId, String value) {
        super(gameId);
        this.value = value;
    }
}
