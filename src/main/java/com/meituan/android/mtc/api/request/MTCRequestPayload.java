package com.meituan.android.mtc.api.request;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of request: the task id, url, method, header, data (text, or base64 when binary), the
 * data and response types, the timeout (ms) and the signing switches.
 */
@Keep
public class MTCRequestPayload extends MTCBasePayload {

    public String taskId;
    public String url;
    public String method;
    public JsonObject header;
    public String data;
    public String dataType;
    public String responseType;
    public long timeout;
    public boolean mtSecuritySign;
    public boolean mtSecuritySiua;
}
