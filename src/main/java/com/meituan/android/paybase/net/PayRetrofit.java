/*
 * Provides a shared Retrofit for the pay server, rebuilt under a lock when PayConfig's host
 * changes. Its call factory times out after TIMEOUT_SECONDS. String parameters go through
 * EncryptConverterFactory and EncryptInterceptor. Each response body goes through
 * PayConverterFactory, which parses JSON, throws a PayApiException for an error object, unwraps
 * data and maps the rest with the fixed-number Gson. DebugInterceptor is an OkHttp interceptor
 * that only logs.
 */
package com.meituan.android.paybase.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.encrypt.EncryptConverterFactory;
import com.meituan.android.paybase.encrypt.EncryptInterceptor;
import com.meituan.android.paybase.retrofit.PayApiException;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.PayLogger;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Retrofit of the pay server; the values marked for encryption go encrypted. Its answers are JSON: an "error" object
 * ({code, message, level, type, title, detail}) fails the call with a {@link PayApiException};
 * otherwise the "data" member, or the whole answer when there is none, is the result.
 */
public final class PayRetrofit {
    private static final int TIMEOUT_SECONDS = 15;
    /**
     * Both fields are volatile so the unlocked first check sees a fully built instance and its
     * host.
     */
    private static volatile Retrofit retrofit;
    private static volatile String retrofitHost;

    private PayRetrofit() {
    }

    /** Built for the current server setting, and again when that setting changes. */
    public static Retrofit getRetrofit() {
        String host = PayConfig.getInstance().getHostUrl();
        // Double-checked: the lock is taken only when building. The check is repeated inside it
        // because another thread may have built the instance meanwhile.
        if (retrofit == null || !host.equals(retrofitHost)) {
            synchronized (PayRetrofit.class) {
                if (retrofit == null || !host.equals(retrofitHost)) {
                    Context context = PayConfig.getInstance().getApplicationContext();
                    // The host is stored with the instance so a later call can tell that the
                    // setting changed.
                    retrofitHost = host;
                    // The encrypting converter is added first, so it is asked for String
                    // parameters before the JSON converter.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(host)
                            .callFactory(NetClientFactory.createOkHttpClient(TIMEOUT_SECONDS, context))
                            .addConverterFactory(new EncryptConverterFactory(context))
                            .addConverterFactory(new PayConverterFactory(GsonUtils.getFixedNumberGson()))
                            .addInterceptor(new EncryptInterceptor(context, PayConfig.getInstance()::getAppKey))
                            .build();
                }
            }
        }
        return retrofit;
    }

    /** Logs each pay request and its answer code, in debug builds. */
    public static final class DebugInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            PayLogger.logMessage(request.method() + " " + request.url() + " -> " + response.code());
            // The response is returned unread, so logging leaves the body for the caller.
            return response;
        }
    }

    private static final class PayConverterFactory extends Converter.Factory {
        private final Gson gson;

        PayConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            // Used for every response type. The body is read once and closed in finally, also when
            // an error is thrown.
            return (Converter<ResponseBody, Object>) body -> {
                try {
                    JsonElement answer = JsonParser.parseString(body.string());
                    if (answer.isJsonObject()) {
                        JsonObject object = answer.getAsJsonObject();
                        // Only an object counts as an error; "error": null or a string falls
                        // through to normal handling.
                        if (object.has("error") && object.get("error").isJsonObject()) {
                            throw toException(object.getAsJsonObject("error"));
                        }
                        // {"data":{"id":1}} yields {"id":1}; {"id":1} without data is used whole.
                        if (object.has("data")) {
                            answer = object.get("data");
                        }
                    }
                    // For String the JSON text is returned, so a data of "ok" comes back with its
                    // quotes.
                    return type == String.class ? answer.toString() : gson.fromJson(answer, type);
                } finally {
                    body.close();
                }
            };
        }

        private static PayApiException toException(JsonObject error) {
            return new PayApiException(integer(error, "code"), text(error, "message"), integer(error, "level"),
                    integer(error, "type"), text(error, "title"), text(error, "detail"));
        }

        private static int integer(JsonObject object, String name) {
            // A missing or null member gives 0 here and null in text, so a partial error object
            // still builds an exception.
            return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
        }

        private static String text(JsonObject object, String name) {
            return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
        }
    }
}
