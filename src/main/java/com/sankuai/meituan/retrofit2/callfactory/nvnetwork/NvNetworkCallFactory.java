/*
 * Copies each library Request into a com.dianping.nvnetwork Request, runs it synchronously on the
 * held NVDefaultNetworkService and wraps the answer in NvNetworkResponse. Each get returns a new
 * RawCall bound to its request. execute fills a volatile field with the built nvnetwork request,
 * which cancel passes to the same service's abort.
 */
package com.sankuai.meituan.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVGlobal;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.utils_nvnetwork.NvNetworkResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okio.Buffer;

/**
 * Runs the fork's requests through an nvnetwork service. A local failure of the service (no HTTP
 * status) is thrown as an IOException.
 */
public final class NvNetworkCallFactory implements RawCall.Factory {
    private final NVDefaultNetworkService service;

    private NvNetworkCallFactory(NVDefaultNetworkService service) {
        this.service = service;
    }

    /**
     * Builds a new default service from NVGlobal.context() on every call, so factories made this
     * way do not share a service.
     */
    public static NvNetworkCallFactory create() {
        return new NvNetworkCallFactory(new NVDefaultNetworkService.Builder(NVGlobal.context()).build());
    }

    public static NvNetworkCallFactory create(NVDefaultNetworkService service) {
        return new NvNetworkCallFactory(service);
    }

    @Override
    public final RawCall get(final Request request) {
        return new RawCall() {
            // Written by execute once the request is built and read by cancel, possibly from
            // another thread, hence volatile.
            private volatile com.dianping.nvnetwork.Request nvRequest;
            private volatile boolean canceled;

            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                com.dianping.nvnetwork.Request.Builder builder = new com.dianping.nvnetwork.Request.Builder()
                        .url(request.url())
                        .method(request.method())
                        .timeout(Math.max(request.timeout(), 0));
                for (Header header : request.headers()) {
                    builder.addHeaders(header.getName(), header.getValue());
                }
                // The whole body is buffered in memory before sending. Its content type goes in as
                // one more Content-Type header after the request's own headers.
                if (request.body() != null) {
                    Buffer buffer = new Buffer();
                    request.body().writeTo(buffer.outputStream());
                    if (request.body().contentType() != null) {
                        builder.addHeaders("Content-Type", request.body().contentType());
                    }
                    builder.input(new ByteArrayInputStream(buffer.readByteArray()));
                }
                nvRequest = builder.build();
                // Checked after building, so a cancel that came while the body was being copied
                // stops the call before execSync runs.
                if (canceled) {
                    throw new IOException("Canceled");
                }
                com.dianping.nvnetwork.Response response = service.execSync(nvRequest);
                // A status of zero or below carries no HTTP answer. An IOException error is
                // rethrown as it is. Any other Throwable becomes the cause of a new IOException,
                // and a non-Throwable error appears only in its message.
                if (response.statusCode() <= 0) {
                    Object error = response.error();
                    if (error instanceof IOException) {
                        throw (IOException) error;
                    }
                    throw new IOException("nvnetwork failure " + response.statusCode() + ": " + error,
                            error instanceof Throwable ? (Throwable) error : null);
                }
                return new NvNetworkResponse(response, nvRequest);
            }

            @Override
            public void cancel() {
                canceled = true;
                service.abort(nvRequest);
            }
        };
    }
}
