/*
 * Turns a batch of Log records into one JSON array and posts it with a shared OkHttp client,
 * blocking the calling thread, then tells a ReportListener the outcome: any 2xx code is success,
 * and any other code is failure, including -1 when the call throws. Each attempt is recorded in
 * SelfMetrics, with its code and body size, before the listener is called. Each Reporter owns its
 * own single daemon thread, so tasks given to execute or executeDelayed for one category run one
 * at a time.
 */
package com.meituan.android.common.kitefly;

import com.meituan.android.common.ServerSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads batches of records as a JSON array (POST {@link #UPLOAD_URL}) and tells the listener
 * how it went; the HTTP code and size feed SelfMetrics.
 */
final class Reporter {
    /**
     * ServerSetting.url is applied to this base before the category query is appended.
     */
    static final String UPLOAD_URL = "https://babel.example/babel/v1/logs";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built lazily on first use and shared by every Reporter instance; read only through client().
     */
    private static OkHttpClient client;

    interface ReportListener {
        void onSuccess(LinkedList<Log> logs);

        void onFailure(LinkedList<Log> logs, int statusCode);
    }

    private final String category;
    private final ScheduledExecutorService executor;

    Reporter(String category) {
        this.category = category;
        // The thread is named after the category and made a daemon, so a pending upload does not
        // keep the process alive.
        this.executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "kitefly-report-" + category);
            t.setDaemon(true);
            return t;
        });
    }

    void execute(Runnable task) {
        executor.execute(task);
    }

    void executeDelayed(Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized, so concurrent first calls build exactly one client; connect and read time out
     * after 15 seconds each.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /**
     * If a put throws, the catch returns the object with only the fields put before it; with
     * org.json, a null value passed to put leaves that key out.
     */
    static JSONObject toJson(Log log) {
        JSONObject o = new JSONObject();
        try {
            o.put("tag", log.tag);
            o.put("value", log.value);
            o.put("details", log.details);
            o.put("raw", log.raw);
            o.put("category", log.reportChannel);
            o.put("token", log.token);
            o.put("ts", log.ts);
            if (log.option != null) o.put("option", new JSONObject(log.option));
            if (log.envMaps != null) o.put("env", new JSONObject(log.envMaps));
        } catch (Exception ignored) {
        }
        return o;
    }

    /** Uploads the batch on the calling thread. */
    void report(LinkedList<Log> logs, ReportListener listener) {
        // An empty batch returns at once: no request, no metrics record, and neither listener
        // callback.
        if (logs.isEmpty()) return;
        JSONArray array = new JSONArray();
        for (Log log : logs) array.put(toJson(log));
        byte[] body = array.toString().getBytes();
        // Stays -1 when execute throws an IOException, which falls outside 200..299 and so takes
        // the failure path.
        int code = -1;
        // Try-with-resources closes the response; only its status code is read, never its body.
        try (Response response = client().newCall(new Request.Builder()
                .url(ServerSetting.url(UPLOAD_URL) + "?category=" + category)
                .post(RequestBody.create(JSON, body)).build()).execute()) {
            code = response.code();
        } catch (IOException e) {
            LoggerProvider.getLogger().debugThrowable("upload failed", e);
        }
        // The flag is true only for the "rt" category.
        SelfMetrics.getInstance().record(new SelfMetrics.ReportRecord(code, body.length,
                "rt".equals(category), logs.size(), category));
        // For example, 204 calls onSuccess, while 413 or -1 calls onFailure with that code.
        if (code >= 200 && code < 300) {
            listener.onSuccess(logs);
        } else {
            listener.onFailure(logs, code);
        }
    }

    /** Records dropped by the server (such as 413, too large) are counted and logged. */
    void handleFailure(LinkedList<Log> logs, int statusCode) {
        LoggerProvider.getLogger().debugFormatted("dropped logs:", logs.size(), "code", statusCode);
    }
}
