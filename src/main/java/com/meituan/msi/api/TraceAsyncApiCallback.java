/*
 * Wraps an async callback so that each result is passed to the trace reporter under traceId before
 * being forwarded unchanged.
 */
package com.meituan.msi.api;

import com.meituan.msi.metrics.ITraceApiReporter;

public class TraceAsyncApiCallback implements ApiCallback<String> {
  ITraceApiReporter traceReporter;
  ApiCallback originCallback;
  String traceId;

  public TraceAsyncApiCallback(ITraceApiReporter traceApiReporter, String traceId, ApiCallback originCallback) {
    this.traceReporter = traceApiReporter;
    this.originCallback = originCallback;
    this.traceId = traceId;
  }

  @Override
  public void onFail(String error) {
    // Reporting comes first, so an exception thrown by the reporter stops the wrapped callback
    // from running.
    traceReporter.traceMsiCallback(error, traceId);
    originCallback.onFail(error);
  }

  @Override
  public void onSuccess(String data) {
    traceReporter.traceMsiCallback(data, traceId);
    originCallback.onSuccess(data);
  }
}
