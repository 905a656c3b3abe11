/*
 * Executor task that builds a CronetCRequestFinishInfo from a RequestCallback's metrics and the
 * request's response data, then hands it to CronetNativeReporter.reportFinish on the reporter's
 * thread. The tag "mt-cronet-inner/1.0" sets these records apart from map-based ones, which
 * reportFromMaps tags "mt-cronet-c++/1.0"; both use the tunnel "cronet".
 */
package com.meituan.cronet.nativec;

import callback.RequestCallback;

final class ReportRunnable implements Runnable {
    public ReportRunnable(CronetNativeReporter reporter, RequestCallback callback, org.chromium.meituan.net.impl.c_2 urlRequest) {
        this.reporter = reporter;
        this.callback = callback;
        this.urlRequest = urlRequest;
    }

    public final CronetNativeReporter reporter;
    public final RequestCallback callback;
    public final org.chromium.meituan.net.impl.c_2 urlRequest;

    public final String tag = "mt-cronet-inner/1.0";
    public final String networkTunnel = "cronet";

    @Override
    public final void run() {
        CronetCRequestFinishInfo.CronetCMetricx metricx = new CronetCRequestFinishInfo.CronetCMetricx(callback);
        CronetCRequestFinishInfo.CronetCURLResponseInfo response = new CronetCRequestFinishInfo.CronetCURLResponseInfo(urlRequest);
        CronetCRequestFinishInfo finishInfo = new CronetCRequestFinishInfo(urlRequest.getUrl(), metricx, response);

        CronetNativeReporter.reportFinish(this.reporter, finishInfo, this.tag, this.networkTunnel);
    }
}
