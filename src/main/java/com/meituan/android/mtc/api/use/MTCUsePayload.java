/*
 * Holds the parameters of a use call: key selects the bridge implementation, and data is passed to
 * it unchanged.
 */
package com.meituan.android.mtc.api.use;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * use 调用参数
 */
@Keep
public class MTCUsePayload extends MTCBasePayload {

    String key;

    String data;

    MTCUsePayload(String gameId) {
        super(gameId);
    }
}
