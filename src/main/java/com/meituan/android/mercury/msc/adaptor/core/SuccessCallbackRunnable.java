/*
 * Delivers a successful meta-info result to the request's callback after logging the request and
 * data. The onSuccess call is bracketed by onCallbackStart and onCallbackEnd on startRequest, a
 * separate field from request.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.mercury.msc.adaptor.bean.LogEntry;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;

final class SuccessCallbackRunnable implements Runnable {
    final MSCMetaInfoRequest startRequest;
    final MSCMetaInfoRequest request;
    final MSCMetaInfo metaInfo;

    SuccessCallbackRunnable(MSCMetaInfoRequest startRequest, MSCMetaInfoRequest request, MSCMetaInfo metaInfo) {
        this.startRequest = startRequest;
        this.request = request;
        this.metaInfo = metaInfo;
    }

    @Override
    public final void run() {
        startRequest.onCallbackStart();
        LogEntry logEntry = new LogEntry("Callback onSuccess");
        logEntry.put("request", request);
        logEntry.put("data", metaInfo);
        CodeLogUtils.log(logEntry.toString());
        // If onSuccess throws, startRequest.onCallbackEnd is skipped, leaving the bracket open.
        request.callback.onSuccess(metaInfo);
        startRequest.onCallbackEnd();
    }
}
