/*
 * Receives per-request metrics from the engine adaptor, whose static field initNativeServices sets
 * to an instance of this class. Each call's two arguments go unchanged to CronetNativeReporter's
 * submitRequest.
 */
package com.meituan.cronet.config;

import com.meituan.cronet.nativec.CronetNativeReporter;

import org.chromium.meituan.net.impl.c_2;
import org.chromium.meituan.net.meituan.MTRequestMetricsReportAdaptor;

final class MetricsForwarder implements MTRequestMetricsReportAdaptor.a_2{
    public MetricsForwarder() {
    }

    @Override
    public final void onMetricsCollected(d.e_2 firstLineAndUrl, c_2 metrics) {
        CronetNativeReporter.getInstance().submitRequest(firstLineAndUrl,metrics);
    }
}
