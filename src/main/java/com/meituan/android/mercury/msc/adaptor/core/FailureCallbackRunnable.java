/*
 * Delivers a failed meta-info lookup to the request's callback, logging the request and error and
 * converting the exception with AdaptorUtils.convertException. The callback is bracketed by
 * startRequest's onCallbackStart and onCallbackEnd; startRequest is a separate field from request.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.mercury.msc.adaptor.bean.LogEntry;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;

final class FailureCallbackRunnable implements Runnable {
    final MSCMetaInfoRequest startRequest;
    final MSCMetaInfoRequest request;
    final Exception error;

    FailureCallbackRunnable(MSCMetaInfoRequest startRequest, MSCMetaInfoRequest request, Exception error) {
        this.startRequest = startRequest;
        this.request = request;
        this.error = error;
    }

    @Override
    public final void run() {
        startRequest.onCallbackStart();
        LogEntry logEntry = new LogEntry("Callback onFail");
        logEntry.put("request", request);
        logEntry.put("error", error);
        CodeLogUtils.log(logEntry.toString());
        // If onFail throws, onCallbackEnd below never runs.
        request.callback.onFail(AdaptorUtils.convertException(error));
        startRequest.onCallbackEnd();
    }
}
