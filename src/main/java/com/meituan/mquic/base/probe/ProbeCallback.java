package com.meituan.mquic.base.probe;

/**
 * What the native probe task reports to: its result, or a failure.
 */
public interface ProbeCallback {
    void onResult(ProbeResult result);

    void onError(String message);
}
