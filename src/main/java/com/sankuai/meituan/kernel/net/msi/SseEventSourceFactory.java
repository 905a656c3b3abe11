/*
 * Bridges the app's Retrofit-style Request and EventSourceListener onto okhttp-sse. An EventSource
 * does nothing until start is called. start builds a client from the shared one, copies the url,
 * headers, method and body into an OkHttp request, and opens the stream, forwarding OkHttp's
 * callbacks to the listener. cancel sets a flag that the failure callback also reads, so a cancel
 * is not passed on as an error. A failure carries a RawResponse built by raw, which holds the
 * status and headers but an empty body.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.sse.EventSources;
import okio.Buffer;

/**
 * Opens server-sent event streams with okhttp-sse; a request timeout of 0 keeps the stream open
 * with no read timeout.
 */
final class SseEventSourceFactory implements EventSource.Factory {

    @Override
    public EventSource newEventSource(final Request request, final EventSourceListener listener) {
        return new EventSource() {
            // Written by start and read by cancel, and these may run on different threads. It is
            // null until start runs, so a cancel before start only sets the flag.
            private volatile okhttp3.sse.EventSource source;
            // Once set, onFailure stops forwarding, because cancelling the OkHttp source can end
            // it through onFailure.
            private volatile boolean canceled;

            @Override
            public Request request() {
                return request;
            }

            @Override
            public void start() {
                // newBuilder keeps the shared client's pool and settings and changes only the read
                // timeout. OkHttp treats 0 as no timeout, and a negative request timeout is
                // clamped to 0, so -1 also gives an open-ended stream, while 30000 fails after 30
                // s with no data.
                OkHttpClient client = CallFactoryRegistry.sharedClient().newBuilder()
                        .readTimeout(Math.max(request.timeout(), 0), TimeUnit.MILLISECONDS)
                        .build();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
                // addHeader rather than header, so a name that repeats keeps every value.
                for (Header header : request.headers()) {
                    builder.addHeader(header.getName(), header.getValue());
                }
                okhttp3.RequestBody body = null;
                if (request.body() != null) {
                    // The whole body is written out to bytes up front, and a write failure comes
                    // out of start as an IllegalStateException.
                    Buffer buffer = new Buffer();
                    try {
                        request.body().writeTo(buffer.outputStream());
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    String type = request.body().contentType();
                    // A body without a content type is sent with no media type.
                    body = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), buffer.readByteArray());
                }
                builder.method(request.method(), body);
                // okhttp-sse starts connecting as soon as the source is created.
                source = EventSources.createFactory(client).newEventSource(builder.build(), new okhttp3.sse.EventSourceListener() {
                    @Override
                    public void onOpen(okhttp3.sse.EventSource eventSource, Response response) {
                        listener.onOpen();
                    }

                    @Override
                    public void onEvent(okhttp3.sse.EventSource eventSource, String id, String type, String data) {
                        listener.onEvent(id, type, data);
                    }

                    @Override
                    public void onClosed(okhttp3.sse.EventSource eventSource) {
                        listener.onClosed();
                    }

                    @Override
                    public void onFailure(okhttp3.sse.EventSource eventSource, Throwable t, Response response) {
                        // Drops the failure that a cancel causes.
                        if (canceled) {
                            return;
                        }
                        listener.onFailure(t, response == null ? null : raw(response));
                    }
                });
            }

            @Override
            public void cancel() {
                canceled = true;
                okhttp3.sse.EventSource s = source;
                if (s != null) {
                    s.cancel();
                }
            }
        };
    }

    /**
     * Headers are copied once, in order, into a list that the wrapper then hands out.
     */
    private static RawResponse raw(final Response response) {
        final List<Header> headers = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        return new RawResponse() {
            @Override
            public String url() {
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
                // No body is carried: callers get an empty one whatever the server sent.
                return ResponseBody.create(null, new byte[0]);
            }
        };
    }
}
