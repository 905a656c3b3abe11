package com.dianping.monitor.metric;

/**
 * The end of sending a metric package.
 */
public interface MetricSendCallback {

    void onSent();

    void onNotSent(int errCode, Object errMsg);
}
