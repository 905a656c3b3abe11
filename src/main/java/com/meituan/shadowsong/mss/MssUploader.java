/*
 * Holds one shared OkHttp client and uploads each file on its own daemon thread, using a blocking
 * PUT of the raw file bytes. The callback runs on that background thread, not on the caller's
 * thread, and reports success only for a 2xx response.
 */
package com.meituan.shadowsong.mss;

import com.meituan.android.common.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files (exit traces) to the object store: PUT {@link #BUCKET_URL} + file name, in the
 * background; the callback gets the outcome.
 */
public final class MssUploader {
    public static final String BUCKET_URL = "https://files.example/v1/MSS_BUCKET_PLACEHOLDER/simple-perf/";
    private static final MssUploader INSTANCE = new MssUploader();
    /**
     * One client serves all uploads, so connections can be pooled. Connecting may take up to 15 s
     * and writing the body up to 30 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS).build();

    private MssUploader() {
    }

    public static MssUploader getInstance() {
        return INSTANCE;
    }

    public void upload(final File file, final MssUploadCallback callback) {
        Thread t = new Thread(() -> {
            boolean ok = false;
            // try-with-resources closes the response and releases its connection. An IOException
            // leaves ok false, which ends in onFailure.
            try (Response response = client.newCall(new Request.Builder()
                    .url(ServerSetting.url(BUCKET_URL + file.getName()))
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build()).execute()) {
                ok = response.isSuccessful();
            } catch (IOException ignored) {
            }
            if (callback != null) {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }, "mss-upload");
        // A daemon thread does not keep the JVM running, so an upload still in progress can be cut
        // off when the process exits.
        t.setDaemon(true);
        t.start();
    }
}
