/*
 * fetchMetaInfo wraps the call in an MSCMetaInfoRequest and queues fetch on a pool of daemon
 * threads. fetch builds the URL with appId and uuid query parameters, makes a blocking OkHttp call
 * and parses the body with Gson. Any exception is handed to FailureCallbackRunnable and a result
 * to SuccessCallbackRunnable, both run inline on the same pool thread. The MetaInfoListener
 * overload adapts the callback form by re-wrapping each LoadException as a LoadError.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import com.google.gson.Gson;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfoRequest;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoCallback;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoListener;
import com.meituan.met.mercury.load.core.DDLoaderEnv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the meta-info server (https://ddd.example/msc/metainfo, pointed elsewhere by the
 * "acatx.server" setting) for a mini-program's meta info. Callbacks run on the fetch thread.
 */
public final class MetaInfoFetcher {

    static final String SERVER = "https://ddd.example/msc/metainfo";
    /**
     * A cached pool gives each concurrent fetch its own thread and reuses idle ones; daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "msc-metainfo");
        t.setDaemon(true);
        return t;
    });
    /**
     * One client is shared by all fetches; a connect or read taking longer than 15 seconds throws
     * an IOException out of fetch.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private MetaInfoFetcher() {
    }

    public static void fetchMetaInfo(final String appId, final MetaInfoCallback callback) {
        final MSCMetaInfoRequest request = new MSCMetaInfoRequest(appId, callback);
        EXECUTOR.execute(() -> {
            MSCMetaInfo metaInfo;
            try {
                metaInfo = fetch(appId);
            } catch (Exception e) {
                // Returning here keeps the success runnable from running after a failure.
                new FailureCallbackRunnable(request, request, e).run();
                return;
            }
            new SuccessCallbackRunnable(request, request, metaInfo).run();
        });
    }

    public static void fetchMetaInfo(String appId, final MetaInfoListener listener) {
        fetchMetaInfo(appId, new MetaInfoCallback() {
            @Override
            public void onSuccess(MSCMetaInfo metaInfo) {
                listener.onSuccess(metaInfo);
            }

            @Override
            public void onFail(LoadException error) {
                // The LoadException's type becomes the LoadError's code, and the original
                // exception is kept as its cause.
                listener.onFail(new LoadError(error.getErrorType(), error.getMessage(), error));
            }
        });
    }

    static MSCMetaInfo fetch(String appId) throws Exception {
        HttpUrl url = HttpUrl.get(ServerSetting.url(SERVER)).newBuilder()
                .addQueryParameter("appId", appId)
                .addQueryParameter("uuid", DDLoaderEnv.getUUID())
                .build();
        // try-with-resources closes the response and releases its connection on every path,
        // including the throws below.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status, e.g. 404, fails as TYPE_SERVER with the message "meta info
                // HTTP 404".
                throw new LoadException(LoadException.TYPE_SERVER, "meta info HTTP " + response.code(), null);
            }
            MSCMetaInfo metaInfo = new Gson().fromJson(response.body().string(), MSCMetaInfo.class);
            // Gson returns null for an empty body, which is reported here as a parse failure;
            // malformed JSON instead throws from fromJson.
            if (metaInfo == null) {
                throw new LoadException(LoadException.TYPE_PARSE, "empty meta info", null);
            }
            return metaInfo;
        }
    }
}
