package com.meituan.msi.metrics;

/**
 * Records traced API calls: the call entering native code and the callback it answered with.
 */
public interface ITraceApiReporter {
    void traceMsiRequestInvoke(com.meituan.msi.api.ApiRequest<?> request, String stage);

    void traceMsiCallback(String result, String traceId);
}
