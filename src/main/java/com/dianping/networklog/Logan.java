/*
 * Logan.init must run first: it creates the logan_v1 directory and sets path, which w and
 * uploadNow both check before doing anything. Each w builds a JSON line with short keys (c
 * content, f type, l time in ms, n thread name, optional tags) and appends it to the file named by
 * the current date, opening and closing that file per line under the class lock. upload queues
 * uploadNow on a single worker thread, so uploads run one at a time in call order, and the
 * listener is called on that worker with 200, -1 or -2.
 */
package com.dianping.networklog;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dianping.com.nvlinker.AppContextHolder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's log file: each w() appends one JSON line (content, type, time, thread, tags) to the
 * day's file under the app's files dir; upload(date) sends that day's file to the log server and
 * reports the result to the listener. Lines written before init are dropped.
 */
public final class Logan {
    /** Upload finished with HTTP 2xx. */
    public static final int UPLOAD_SUCCESS = 200;
    /** No file for that day. */
    public static final int UPLOAD_NO_FILE = -1;
    /** The upload failed (network or server). */
    public static final int UPLOAD_FAILED = -2;
    private static final String DEFAULT_UPLOAD_URL = "https://logan.example/logger/upload.file";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * One thread, so queued uploads never overlap and finish in the order they were requested.
     */
    private static final ExecutorService UPLOADER = Executors.newSingleThreadExecutor();
    /**
     * Null until an init whose directory exists or could be created; w and uploadNow treat null as
     * not initialized.
     */
    private static volatile String path;
    private static volatile int appId;
    private static volatile String channel;
    private static volatile String version;
    private static volatile boolean debug;
    private static volatile boolean beta;
    /**
     * Read when an upload starts, so setUploadUrl affects only uploads that start after it.
     */
    private static volatile String uploadUrl = DEFAULT_UPLOAD_URL;
    private static volatile OkHttpClient client;

    private Logan() {
    }

    public interface UploadStatusListener {
        void onLisenterUploadLogStatus(String date, int status);
    }

    /**
     * When the directory cannot be created, init returns before setting path, appId, channel and
     * version, so writing stays off; AppContextHolder is initialized before that check either way.
     */
    public static synchronized void init(Context context, int appId, String channel, String version, AppContextHolder.AppInfoProvider provider) {
        AppContextHolder.init(context, provider);
        File dir = new File(context.getFilesDir(), "logan_v1");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Logan.path = dir.getAbsolutePath();
        Logan.appId = appId;
        Logan.channel = channel;
        Logan.version = version;
        // Derived from the version text: "10.2.0-beta1" gives true, "10.2.0" or null gives false.
        Logan.beta = version != null && version.contains("beta");
    }

    public static String getPath() {
        return path;
    }

    public static int getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getVersion() {
        return version;
    }

    public static boolean getDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        Logan.debug = debug;
    }

    public static boolean getBeta() {
        return beta;
    }

    /** Where upload sends files; points the log server at another host (such as a local one). */
    public static void setUploadUrl(String url) {
        // Null restores the default URL rather than leaving no URL.
        uploadUrl = url == null ? DEFAULT_UPLOAD_URL : url;
    }

    public static void w(String log, int type) {
        w(log, type, null);
    }

    public static void w(String log, int type, String[] tags) {
        String dir = path;
        // A null path means init has not succeeded; a null log is dropped rather than written as
        // the text null.
        if (dir == null || log == null) {
            return;
        }
        try {
            JSONObject line = new JSONObject();
            line.put("c", log);
            line.put("f", type);
            line.put("l", System.currentTimeMillis());
            line.put("n", Thread.currentThread().getName());
            if (tags != null) {
                line.put("tags", new JSONArray(java.util.Arrays.asList(tags)));
            }
            // The trailing newline keeps the file at one JSON object per line; encoding happens
            // before the lock so the lock covers only the append.
            byte[] bytes = (line.toString() + "\n").getBytes(UTF8);
            // The lock on Logan.class keeps lines from different threads from interleaving, and
            // init, being static synchronized, takes the same lock.
            synchronized (Logan.class) {
                // Append mode, and the date is taken at write time, so lines written after
                // midnight go to the next day's file.
                OutputStream out = new FileOutputStream(fileOf(today()), true);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
        } catch (Exception ignored) {
            // a log line is never worth a crash
        }
    }

    /** The file of a day (yyyy-MM-dd); it may not exist. */
    public static File fileOf(String date) {
        return new File(path, date);
    }

    public static String today() {
        // SimpleDateFormat is not thread-safe, so a fresh one per call avoids sharing it between
        // writer threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Sends the day's file on a worker thread; the listener gets the status code. */
    public static void upload(final String date, final UploadStatusListener listener) {
        UPLOADER.execute(new Runnable() {
            @Override
            public void run() {
                // The listener runs on the upload worker thread, not on the thread that called
                // upload.
                int status = uploadNow(date);
                if (listener != null) {
                    listener.onLisenterUploadLogStatus(date, status);
                }
            }
        });
    }

    static int uploadNow(String date) {
        // Both no init and no file for that day give -1 without any network call.
        if (path == null || !fileOf(date).isFile()) {
            return UPLOAD_NO_FILE;
        }
        try {
            File file = fileOf(date);
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(uploadUrl)
                    .header("fileDate", date)
                    .header("appId", String.valueOf(appId))
                    .header("unionId", String.valueOf(AppContextHolder.getIdentifier()))
                    .header("buildVersion", String.valueOf(version))
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            // execute blocks the worker until the server answers, which also holds back later
            // queued uploads.
            Response response = client().newCall(request).execute();
            try {
                // Any non-2xx status becomes -2; the response is closed on both paths.
                return response.isSuccessful() ? UPLOAD_SUCCESS : UPLOAD_FAILED;
            } finally {
                response.close();
            }
        } catch (IOException | RuntimeException e) {
            // Runtime errors are caught too (a malformed upload URL makes the request builder
            // throw), so the listener is always called with a status.
            return UPLOAD_FAILED;
        }
    }

    /**
     * Created on first use and reused by later uploads.
     */
    private static OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
