/*
 * Builds and sends one GET request per send call on a shared OkHttp client with 15-second connect
 * and read timeouts. create takes the callback, the step object collects path, request id and
 * parameters, and send builds the URL from the config server's scheme, host and port plus the
 * path. The answer arrives on OkHttp's callback thread: the body with the server's Date header on
 * success, an exception otherwise, and onFinish after either.
 */
package com.meituan.android.paykeqing.request;

import com.meituan.android.common.ServerSetting;
import com.meituan.android.common.horn.Horn;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a config request (GET path on the remote-config server, with the parameters as query) and
 * tells its callback.
 */
public final class RequestBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private RequestBuilder() {
    }

    public static RequestBuilderStep create(RequestCallback<?> callback) {
        return new RequestBuilderStep(callback);
    }

    public static final class RequestBuilderStep {
        private final RequestCallback<?> callback;
        private String path;
        private int requestId;
        private Map<?, ?> params;

        RequestBuilderStep(RequestCallback<?> callback) {
            this.callback = callback;
        }

        public RequestBuilderStep setPath(String path) {
            this.path = path;
            return this;
        }

        public RequestBuilderStep setRequestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public RequestBuilderStep setParams(Map<?, ?> params) {
            this.params = params;
            return this;
        }

        public void send() {
            HttpUrl server = HttpUrl.get(ServerSetting.url(Horn.CONFIG_URL));
            // Only the scheme, host and port of the server URL are kept; any path it has is
            // replaced by path, which is taken as already encoded.
            HttpUrl.Builder url = new HttpUrl.Builder().scheme(server.scheme()).host(server.host()).port(server.port())
                    .encodedPath(path);
            if (params != null) {
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    // Entries with a null key or value are left out of the query; the others are
                    // sent as their String.valueOf text.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        url.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
            Request request = new Request.Builder().url(url.build()).tag(requestId).get().build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e);
                    callback.onFinish();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is closed when this block ends, whichever branch runs.
                    try (ResponseBody body = response.body()) {
                        if (response.isSuccessful() && body != null) {
                            // A missing or unparsable Date header gives server date 0.
                            Date date = response.headers().getDate("Date");
                            callback.onSuccess(body.string(), new ResponseExtras(date == null ? 0L : date.getTime()));
                        } else {
                            // A non-2xx status, e.g. 404, fails with an IOException "HTTP 404".
                            callback.onFailure(new IOException("HTTP " + response.code()));
                        }
                    } catch (IOException e) {
                        callback.onFailure(e);
                    } finally {
                        // Runs after success and after each failure, so onFinish comes once per
                        // answer, as on the onFailure path.
                        callback.onFinish();
                    }
                }
            });
        }
    }
}
