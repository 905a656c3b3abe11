package com.meituan.android.mtc.api.request;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Answer of request: status, headers, cookies and the body (text, or base64 for arraybuffer).
 */
@Keep
public class MTCRequestResponsePayload extends MTCBasePayload {

    public int statusCode;
    public JsonObject header;
    public JsonArray cookies;
    public String data;

    public MTCRequestResponsePayload(String gameId) {
        super(gameId);
    }
}
