/*
 * Uploads crash reports from the pending directory of the app's context. startReportRegular
 * schedules the upload once on a daemon thread, and reportNow runs the same doReport pass on the
 * caller's thread. Each pass lists the .json files, sorts them, POSTs them one by one to the url
 * from the config and deletes each file the server accepts. An I/O error ends the pass, and the
 * remaining files wait for the next one.
 */
package com.meituan.crashreporter;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.MetricxLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the crash files the writer left (at start, then every {@link #INTERVAL_MINUTES}) to the
 * crash server of the config, POSTing each JSON file; an accepted file is deleted, a refused one
 * stays for the next round.
 */
public final class JarvisReporter {
    static final long INTERVAL_MINUTES = 10;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final JarvisReporter INSTANCE = new JarvisReporter();
    /**
     * A daemon thread, so the scheduled uploads never keep the process from exiting.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "crash-report");
        t.setDaemon(true);
        return t;
    });
    private OkHttpClient client;
    private volatile boolean started;

    private JarvisReporter() {
    }

    public static JarvisReporter getInstance() {
        return INSTANCE;
    }

    /** The directory of crash files waiting for upload. */
    public static File pendingDir(Context context) {
        // The directory is created when missing, so callers can write into it directly.
        File dir = CIPStorageCenter.requestFilePath(context, "metrics_crash", "pending", StorageEntry.DEFAULT);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * synchronized together with started means only the first call schedules anything. A fixed
     * delay starts each run 10 minutes after the previous one ends, and the first run starts at
     * once.
     */
    public synchronized void startReportRegular() {
        if (started) return;
        started = true;
        executor.scheduleWithFixedDelay(new ReporterTask(this), 0, INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    /** Uploads the pending crash files now, on the calling thread; returns how many were accepted. */
    public int reportNow() {
        return doReport(this);
    }

    static int doReport(JarvisReporter reporter) {
        Context context = ContextHolder.getInstance().getContext();
        // Without a context the pending directory cannot be found, so nothing is sent.
        if (context == null) return 0;
        File[] files = pendingDir(context).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null || files.length == 0) return 0;
        // File sorts by path name, so files are sent in name order.
        Arrays.sort(files);
        String url = crashUrl();
        int accepted = 0;
        for (File file : files) {
            try {
                byte[] body = Files.readAllBytes(file.toPath());
                try (Response response = reporter.client().newCall(new Request.Builder().url(url)
                        .post(RequestBody.create(JSON, body)).build()).execute()) {
                    // A refused file is kept and the loop moves on to the next one.
                    if (response.isSuccessful()) {
                        file.delete();
                        accepted++;
                    }
                }
            } catch (IOException e) {
                MetricxLogger.log("Metrics.CrashReporter", "upload failed: " + e);
                // An I/O error, while reading or sending, ends this pass; the file that failed and
                // all later ones stay for the next run.
                break;
            }
        }
        return accepted;
    }

    private static String crashUrl() {
        CrashReporterConfig config = CrashReporter.getInstance().getConfig();
        Map<Integer, String> urls = config.url(CrashReporter.getInstance().getKey());
        // The human-facing url is preferred, and the other key is read only when it is missing.
        String url = urls.get(CrashReporterConfig.NET_HUMAN_KEY);
        if (url == null) url = urls.get(CrashReporterConfig.NET_THING_KEY);
        if (!url.contains("://")) url = "https://" + url;
        return ServerSetting.url(url);
    }

    /**
     * Built once under the lock, with 15-second connect and read timeouts.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
