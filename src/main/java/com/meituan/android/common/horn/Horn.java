package com.meituan.android.common.horn;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.ServerSetting;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Remote config. {@link #register} fetches the JSON config of a type from the config server
 * (GET {@link #CONFIG_URL}TYPE with the device id, device level and the caller's query), keeps it
 * in the CIP channel "horn_config_cache" and hands it to the callback; a cached value is handed
 * over first, so callers get their config offline. A type the server does not have (404) gives
 * the callback's "no config" path (false, null) and drops the cached value. Callbacks run on
 * Horn's worker thread.
 */
public final class Horn {
    static final String TAG = "Horn";
    public static final String CONFIG_URL = "https://horn.example/horn/v1/config/";
    private static final String CACHE_CHANNEL = "horn_config_cache";

    private static volatile Context context;
    private static volatile HornConfiguration config;
    private static volatile boolean debug;
    private static final Map<String, Boolean> debugTypes = new ConcurrentHashMap<>();
    private static final Map<String, List<HornCallback>> callbacks = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> queries = new ConcurrentHashMap<>();
    /** Local overrides of HornTestAuto: used instead of the cache while enabled. */
    static final Map<String, String> localConfigs = new ConcurrentHashMap<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "horn-worker");
        t.setDaemon(true);
        return t;
    });
    private static OkHttpClient client;

    private Horn() {
    }

    public static void init(Context ctx, HornConfiguration cfg) {
        if (ctx != null) context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = cfg;
    }

    public static boolean isInit() {
        return context != null;
    }

    /** Debug mode: every fetch is logged. */
    public static void debug(Context ctx, boolean enable) {
        if (context == null) init(ctx, config);
        debug = enable;
    }

    /** Debug mode for one type. */
    public static void debug(Context ctx, String type, boolean enable) {
        if (context == null) init(ctx, config);
        debugTypes.put(type, enable);
    }

    public static void register(String type, HornCallback callback) {
        register(type, callback, null);
    }

    public static void register(final String type, final HornCallback callback, Map<String, Object> query) {
        if (TextUtils.isEmpty(type) || callback == null) return;
        List<HornCallback> list = callbacks.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<HornCallback> old = ((ConcurrentHashMap<String, List<HornCallback>>) callbacks).putIfAbsent(type, list);
            if (old != null) list = old;
            HornConfiguration cfg = config;
            if (cfg != null && cfg.sharkPushService() != null) {
                cfg.sharkPushService().subscribe(type, () -> worker.execute(() -> fetch(type, true)));
            }
        }
        if (!list.contains(callback)) list.add(callback);
        if (query != null) queries.put(type, new HashMap<>(query));
        worker.execute(() -> {
            String cached = accessCache(type);
            if (cached != null) callback.onChanged(true, cached);
            fetch(type, true);
        });
    }

    public static void unregister(String type, HornCallback callback) {
        List<HornCallback> list = callbacks.get(type);
        if (list != null) list.remove(callback);
    }

    /** Fetches a type's config into the cache now, without callbacks, for a later accessCache. */
    public static void preload(final String type) {
        if (TextUtils.isEmpty(type)) return;
        worker.execute(() -> fetch(type, false));
    }

    /** The cached config of a type, or null. */
    public static String accessCache(String type) {
        if (TextUtils.isEmpty(type)) return null;
        String local = localConfigs.get(type);
        if (local != null) return local;
        CIPStorageCenter cache = cache();
        return cache == null ? null : cache.getString(type, null);
    }

    /** Hands the cached config of a type to the callback, or (false, null) without one. */
    public static void accessCache(String type, HornCallback callback) {
        String cached = accessCache(type);
        if (callback != null) callback.onChanged(cached != null, cached);
    }

    private static CIPStorageCenter cache() {
        return CIPStorageCenter.instance(context, CACHE_CHANNEL);
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    private static void fetch(String type, boolean notify) {
        HttpUrl base = HttpUrl.parse(ServerSetting.url(CONFIG_URL) + type);
        if (base == null) return;
        HttpUrl.Builder url = base.newBuilder();
        HornConfiguration cfg = config;
        if (cfg != null) {
            if (cfg.uuidService() != null) {
                String uuid = cfg.uuidService().getUUID();
                if (uuid != null) url.addQueryParameter("uuid", uuid);
            }
            url.addQueryParameter("deviceLevel", String.valueOf(cfg.getDeviceLevel()));
        }
        Map<String, Object> query = queries.get(type);
        if (query != null) {
            for (Map.Entry<String, Object> e : query.entrySet()) {
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        long start = SystemClock.elapsedRealtime();
        int code = -1;
        String body = null;
        try (Response response = client().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            code = response.code();
            if (response.isSuccessful() && response.body() != null) body = response.body().string();
        } catch (IOException e) {
            if (isDebug(type)) Log.d(TAG, "fetch " + type + " failed: " + e);
        }
        if (cfg != null && cfg.monitorService() != null) {
            cfg.monitorService().onFetch(type, body != null, code, SystemClock.elapsedRealtime() - start);
        }
        if (isDebug(type)) Log.d(TAG, "fetch " + type + " -> " + code + " " + body);
        if (localConfigs.get(type) != null) notify = false;
        String cached = cache().getString(type, null);
        if (body != null) {
            if (!body.equals(cached)) {
                cache().setString(type, body);
                if (notify) deliver(type, true, body);
            }
        } else if (code == 404) {
            cache().remove(type);
            if (notify) deliver(type, false, null);
        } else if (notify && cached == null) {
            // Offline with nothing cached: the callers get "no config".
            deliver(type, false, null);
        }
    }

    private static void deliver(String type, boolean enable, String result) {
        List<HornCallback> list = callbacks.get(type);
        if (list == null) return;
        for (HornCallback callback : list) {
            try {
                callback.onChanged(enable, result);
            } catch (Throwable t) {
                Log.e(TAG, "callback of " + type + " failed", t);
            }
        }
    }

    /** Re-fetches a type and tells its callbacks (used by the push service and local overrides). */
    static void refresh(String type) {
        String local = localConfigs.get(type);
        if (local != null) {
            worker.execute(() -> deliver(type, true, local));
        } else {
            worker.execute(() -> fetch(type, true));
        }
    }

    private static boolean isDebug(String type) {
        Boolean t = debugTypes.get(type);
        return debug || (t != null && t);
    }
}
