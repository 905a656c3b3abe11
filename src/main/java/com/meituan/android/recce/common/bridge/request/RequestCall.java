/*
 * Builds and sends one HTTP request on behalf of a callback. A caller gets a Builder from
 * newBuilder, calls init to reset the defaults, applies setters, then calls execute. execute picks
 * the Retrofit instance by the shark flag and turns the builder state into a Request through
 * buildRequest. It then enqueues the call, and the response goes through deliver while failures go
 * through fail; both answer the callback with TAG. params flattens either kind of body into string
 * pairs, so the same data can go into a query string or a form body.
 */
package com.meituan.android.recce.common.bridge.request;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.common.bridge.request.convertor.GsonResponseBodyConverter;
import com.meituan.android.recce.common.bridge.request.exception.ErrorResponseException;
import com.meituan.android.recce.common.bridge.request.utils.ReflectUtils;
import com.meituan.android.recce.common.bridge.request.utils.UrlUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the network bridge: sent through the bridge's Retrofit (and so its interceptors)
 * and answered to the RequestCallback under {@link #TAG}. Method 1 is POST, any other is GET; a GET
 * sends its parameters in the query. The answer is the body as a string, or parsed with Gson into
 * the callback's type argument when it declares one.
 */
public final class RequestCall {
    /**
     * Passed back as the first argument of every onResponse and onError call made here.
     */
    public static final int TAG = 11189196;

    private RequestCall() {
    }

    public static Builder newBuilder(RequestCallback callback) {
        return new Builder(callback);
    }

    public static final class Builder {
        private final RequestCallback callback;
        private boolean enableShark;
        private String url;
        private Map<String, String> headers;
        private boolean post;
        private JsonElement jsonBody;
        private Map<String, Object> formBody;
        /**
         * After init this is -1, which sets no timeout; only positive values reach
         * Request.Builder.
         */
        private long timeout;

        Builder(RequestCallback callback) {
            this.callback = callback;
        }

        /**
         * Resets every field except url and callback: shark on, empty headers, GET, no body and no
         * timeout. Without init the fields keep Java defaults, so enableShark is false and headers
         * is null unless they are set.
         */
        public Builder init() {
            enableShark = true;
            headers = new HashMap<>();
            post = false;
            jsonBody = null;
            formBody = null;
            timeout = -1L;
            return this;
        }

        public Builder setEnableShark(boolean enableShark) {
            this.enableShark = enableShark;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // A null argument becomes an empty map, so headers is not left null.
            this.headers = headers != null ? headers : new HashMap<String, String>();
            return this;
        }

        public Builder method(Integer method) {
            // Only an exact 1 selects POST. Null, 0 and 2 all select GET.
            this.post = method != null && method == 1;
            return this;
        }

        public Builder jsonBody(JsonElement body) {
            // Setting one body clears the other, so at most one is non-null and the last call
            // decides which one is sent.
            this.jsonBody = body;
            this.formBody = null;
            return this;
        }

        public Builder formBody(Map<String, Object> body) {
            // Values are later turned into text with String.valueOf, so a null value is sent as
            // "null".
            this.formBody = body;
            this.jsonBody = null;
            return this;
        }

        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public void execute() {
            Retrofit retrofit = RetrofitProvider.getRetrofit(enableShark);
            Call<ResponseBody> call;
            try {
                call = retrofit.newCall(buildRequest(retrofit));
            } catch (Exception e) {
                // Errors while building the request are reported through fail with code -1, not
                // thrown to the caller.
                fail(-1, e.getMessage(), null);
                return;
            }
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Non-2xx responses also arrive here; deliver separates them from successes.
                    deliver(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures carry code -1 and no body.
                    fail(-1, t.getMessage(), null);
                }
            });
        }

        private Request buildRequest(Retrofit retrofit) throws Exception {
            Request.Builder builder = new Request.Builder().headers(headers);
            // Zero and the -1 set by init both skip this step, which leaves the client's default
            // timeout. Positive values are cast to int.
            if (timeout > 0) {
                builder.timeout((int) timeout);
            }
            Uri uri = Uri.parse(url);
            if (!post) {
                // Parameters already in the URL come first. A body parameter with the same key
                // replaces that value in its original position, and new keys are appended. For
                // example, ?a=1&b=2 with body {b:3,c:4} gives ?a=1&b=3&c=4.
                Map<String, String> queries = new LinkedHashMap<>(UrlUtils.getQueries(uri));
                for (Map.Entry<String, Object> entry : params().entrySet()) {
                    queries.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                // The query is cleared and rebuilt from the merged map, so parameters already in
                // the URL are not sent twice.
                Uri.Builder uriBuilder = uri.buildUpon().clearQuery();
                for (Map.Entry<String, String> entry : queries.entrySet()) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                // A GET carries no body; a JSON body reaches the server only as query pairs.
                return builder.url(uriBuilder.build().toString()).method("GET").build();
            }
            RequestBody body;
            if (jsonBody != null) {
                // The JSON body is encoded by this Retrofit instance's own request converter, so
                // its serialization follows that converter.
                body = retrofit.<JsonElement>requestBodyConverter(JsonElement.class, new Annotation[0], new Annotation[0]).convert(jsonBody);
            } else {
                // Without a JSON body, the form pairs come from formBody. With neither body set,
                // the form is empty.
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : params().entrySet()) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
                body = form.build();
            }
            return builder.url(url).method("POST").body(body).build();
        }

        private Map<String, Object> params() {
            if (formBody != null) {
                return formBody;
            }
            Map<String, Object> params = new LinkedHashMap<>();
            // Only a JSON object yields pairs. A JSON array or primitive body yields no
            // parameters.
            if (jsonBody instanceof JsonObject) {
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) jsonBody).entrySet()) {
                    JsonElement value = entry.getValue();
                    // Primitives use their bare text, so the string "x" becomes x, not "x" with
                    // quotes. Arrays, objects and JSON null become their JSON text; for example,
                    // {"ids":[1,2]} gives ids=[1,2].
                    params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
            return params;
        }

        @SuppressWarnings("unchecked")
        private void deliver(Response<ResponseBody> response) {
            // Without a callback there is no one to answer, so the response is ignored.
            if (callback == null) {
                return;
            }
            try {
                if (!response.isSuccessful()) {
                    ResponseBody error = response.errorBody();
                    // An HTTP error status reaches onError with the status code, the reason phrase
                    // and the error body's text.
                    fail(response.code(), response.message(), error != null ? error.string() : null);
                    return;
                }
                ResponseBody body = response.body();
                // The callback's generic type argument picks the parsing. With no type argument or
                // String, the answer is the raw body text, or "" if there is no body. Any other
                // type is parsed by Gson into that type, and the URL path is handed to the
                // converter.
                Type type = ReflectUtils.getInterfaceTypeArgument(callback);
                Object result;
                if (type == null || type == String.class) {
                    result = body != null ? body.string() : "";
                } else {
                    result = new GsonResponseBodyConverter<>(TypeToken.get(type), Uri.parse(url).getPath()).convert(body);
                }
                callback.onResponse(TAG, response.headers(), response.code(), result);
            } catch (Exception e) {
                // Errors while reading or parsing the body are reported under the response's
                // status code. For example, a 200 response with malformed JSON fails with code
                // 200.
                fail(response.code(), e.getMessage(), null);
            }
        }

        private void fail(int code, String message, String body) {
            if (callback != null) {
                // The exception carries the code, the message and the body text, which may be
                // null.
                callback.onError(TAG, new ErrorResponseException(code, message, body));
            }
        }
    }
}
