package com.meituan.android.mtc.api.request;

import androidx.annotation.Keep;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * Arguments of abortRequest: the task to cancel.
 */
@Keep
public class MTCRequestTaskAbortPayload extends MTCBasePayload {

    public String taskId;
}
