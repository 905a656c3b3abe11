/*
 * Connects an asynchronous network call to a Node future. A failure ends the network trace section
 * and completes the future exceptionally. A response ends the same trace section, then commits a
 * request-duration record tagged with the page path and URL, and only then completes the future
 * with the response.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.common.report.DurationReporter;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Callback;

final class PrefetchCallback implements Callback<ResponseBody> {
    final Node<Response<ResponseBody>> future;
    final DurationReporter reporter;
    final PrefetchConfig config;

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        // Both outcomes end the network trace section that start opens just before calling send.
        PerfTracer.getInstance().end("request_prefetch_network");
        future.completeExceptionally(t);
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        PerfTracer.getInstance().end("request_prefetch_network");
        // send calls markDurationStart with this same key before enqueuing the call, so this
        // record ends the span that started there; a failure never ends it.
        DurationRecord record = reporter.record("msc.duration.request.prefetch.request");
        record.put("pagePath", config.pagePath);
        record.put("url", config.url);
        record.end();
        record.commit();
        // Completing last means listeners on the future run only after the duration record has
        // been committed.
        future.complete(response);
    }

    PrefetchCallback(Node<Response<ResponseBody>> future, DurationReporter reporter, PrefetchConfig config) {
        this.future = future;
        this.reporter = reporter;
        this.config = config;
    }
}
