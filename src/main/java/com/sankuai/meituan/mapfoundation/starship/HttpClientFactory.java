/*
 * Builds HttpClient instances on a new OkHttpClient whose application interceptors run in the
 * order passed. request rewrites the URL through ServerSetting, appends each parameter as a query
 * parameter, sets the headers and issues a GET. The call is either queued on OkHttp's dispatcher
 * or executed on the calling thread. deliver then reads the whole body, flattens the headers to
 * one value per name, and closes the response once the callback has returned.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.meituan.android.common.ServerSetting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Makes HttpClients over OkHttp with the given interceptors, in order. The app's server setting
 * (ServerSetting) may point a request's scheme and host elsewhere.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    /** async: answer on OkHttp's threads (true) or on the calling thread (false). */
    public static HttpClient create(boolean async, Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A null array and null entries are skipped; the rest are added in order, so the first
        // interceptor sees the request first.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    builder.addInterceptor(interceptor);
                }
            }
        }
        return new OkHttpClientImpl(builder.build(), async);
    }

    static final class OkHttpClientImpl implements HttpClient {
        final OkHttpClient client;
        final boolean async;

        OkHttpClientImpl(OkHttpClient client, boolean async) {
            this.client = client;
            this.async = async;
        }

        @Override
        public void request(String url, Map<String, String> headers, Map<String, Object> params, final Callback<byte[]> callback) {
            // ServerSetting may point the scheme and host elsewhere; a string OkHttp cannot parse
            // is reported through onFailure on the calling thread, even for an async client.
            HttpUrl parsed = HttpUrl.parse(ServerSetting.url(url));
            if (parsed == null) {
                if (callback != null) {
                    callback.onFailure(new IllegalArgumentException("bad url " + url));
                }
                return;
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // Values become text through String.valueOf, so a null value is sent as
                    // "null"; addQueryParameter appends, keeping any query already in the URL.
                    urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            Request.Builder request = new Request.Builder().url(urlBuilder.build()).get();
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // header replaces any earlier value set under the same name.
                    request.header(e.getKey(), e.getValue());
                }
            }
            Call call = client.newCall(request.build());
            // Async calls return at once and answer on OkHttp's threads; sync calls block the
            // caller until the body has been read.
            if (async) {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call c, IOException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onResponse(Call c, Response response) {
                        deliver(response, callback);
                    }
                });
            } else {
                try {
                    deliver(call.execute(), callback);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        }

        private static void deliver(Response response, Callback<byte[]> callback) {
            // Try-with-resources closes the response, and with it the body, after the callback
            // returns or throws.
            try (Response r = response) {
                ResponseBody body = r.body();
                // bytes reads the whole body into memory; every status code, error codes included,
                // goes to onResponse.
                byte[] bytes = body == null ? null : body.bytes();
                Map<String, String> headers = new HashMap<>();
                for (String name : r.headers().names()) {
                    // header(name) yields the last value of a repeated header, so only one value
                    // per name survives.
                    headers.put(name, r.header(name));
                }
                if (callback != null) {
                    callback.onResponse(r.code(), headers, bytes);
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }
    }
}
