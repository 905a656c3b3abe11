/*
 * Turns a library Request into an okhttp3 Request, runs it synchronously on the held OkHttpClient,
 * and exposes the okhttp3 Response through RawResponse and ResponseBody views. get makes one
 * OkHttpRawCall per request. Its execute goes through toOkRequest, then the okhttp3 Call, then
 * toRawResponse. cancel may run on another thread before or after the Call exists, so both methods
 * meet through two volatile fields.
 */
package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.internal.http.HttpMethod;
import okio.Buffer;

/**
 * Runs the fork's requests with an OkHttpClient.
 */
public final class OkHttpCallFactory implements RawCall.Factory {
    private final OkHttpClient client;

    private OkHttpCallFactory(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        this.client = client;
    }

    public static OkHttpCallFactory create(OkHttpClient client) {
        return new OkHttpCallFactory(client);
    }

    public final OkHttpClient client() {
        return client;
    }

    @Override
    public final RawCall get(Request request) {
        return new OkHttpRawCall(client, request);
    }

    /**
     * Buffers the body fully. When there is no body, a method okhttp says must carry one, such as
     * POST, gets an empty body. A method okhttp does not allow a body on, such as GET, is sent
     * with none, even if the request had one.
     */
    static okhttp3.Request toOkRequest(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        for (Header header : request.headers()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        okhttp3.RequestBody body = null;
        RequestBody rb = request.body();
        if (rb != null) {
            Buffer buffer = new Buffer();
            rb.writeTo(buffer.outputStream());
            MediaType type = rb.contentType() == null ? null : MediaType.parse(rb.contentType());
            body = okhttp3.RequestBody.create(type, buffer.readByteArray());
        } else if (HttpMethod.requiresRequestBody(request.method())) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        return builder.method(request.method(), HttpMethod.permitsRequestBody(request.method()) ? body : null).build();
    }

    /**
     * Headers are copied once, in order, with repeated names kept as separate entries. The body
     * view delegates to the okhttp body on each call, and a null okhttp body stays null.
     */
    static RawResponse toRawResponse(final okhttp3.Response response) {
        final List<Header> headers = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        final okhttp3.ResponseBody okBody = response.body();
        final ResponseBody body = okBody == null ? null : new ResponseBody() {
            @Override
            public String contentType() {
                return okBody.contentType() == null ? null : okBody.contentType().toString();
            }

            @Override
            public long contentLength() {
                // okhttp gives -1 when the length is unknown.
                return okBody.contentLength();
            }

            @Override
            public InputStream source() {
                return okBody.byteStream();
            }

            @Override
            public void close() {
                okBody.close();
            }
        };
        return new RawResponse() {
            @Override
            public String url() {
                // The URL of the request that produced this response, which can differ from the
                // one asked for after okhttp follows redirects.
                return response.request().url().toString();
            }

            @Override
            public int code() {
                return response.code();
            }

            @Override
            public String reason() {
                return response.message();
            }

            @Override
            public List<Header> headers() {
                return headers;
            }

            @Override
            public ResponseBody body() {
                return body;
            }
        };
    }

    private static final class OkHttpRawCall implements RawCall {
        private final OkHttpClient client;
        private final Request request;
        private volatile okhttp3.Call call;
        private volatile boolean canceled;

        OkHttpRawCall(OkHttpClient client, Request request) {
            this.client = client;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse execute() throws IOException {
            OkHttpClient c = client;
            // A timeout of zero or more gets a derived client with that read timeout in
            // milliseconds, e.g. 5000 gives five seconds; newBuilder shares the original client's
            // pool. A negative timeout keeps the client's own read timeout.
            if (request.timeout() >= 0) {
                c = client.newBuilder().readTimeout(request.timeout(), TimeUnit.MILLISECONDS).build();
            }
            // call is set before canceled is read. If cancel comes earlier, the flag is seen here;
            // if it comes later, cancel finds the call.
            call = c.newCall(toOkRequest(request));
            if (canceled) {
                call.cancel();
            }
            return toRawResponse(call.execute());
        }

        @Override
        public void cancel() {
            canceled = true;
            // Reads the volatile field once so the null check and the cancel act on the same Call.
            okhttp3.Call c = call;
            if (c != null) {
                c.cancel();
            }
        }
    }
}
