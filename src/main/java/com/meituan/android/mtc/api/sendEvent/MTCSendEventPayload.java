package com.meituan.android.mtc.api.sendEvent;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of sendEvent: the event name and its parameters as a JSON object text.
 */
@Keep
public class MTCSendEventPayload extends MTCBasePayload {

    public String eventName;

    public String bizParams;
}
