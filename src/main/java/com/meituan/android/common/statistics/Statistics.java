/*
 * Builds analytics events as JSON with the app environment, queues them in memory and uploads them
 * in batches from one daemon thread. initStatistics must run first to set the context, environment
 * and default category and to hook automatic page tracking into the Application; until then,
 * events carry no env. Non-urgent events share one delayed upload per window, while urgent events
 * and flush start an upload at once. A failed batch returns to the front of the queue, and
 * per-page names and exclusions are dropped when the activity is destroyed.
 */
package com.meituan.android.common.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.ServerSetting;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.uuid.GetUUID;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Lingxi analytics. Events of the channels are queued with the app's environment and uploaded as
 * a JSON array (POST {@link #UPLOAD_URL}) within {@link #BATCH_DELAY_MS}, urgent ones at once;
 * a failed upload keeps them for the next try. Pages get an automatic page view on resume and a
 * page disappear on pause, unless disabled with disableAutoPV; resetPageName gives a page its
 * cid.
 */
public final class Statistics {
    public static final String UPLOAD_URL = "https://lx.example/lx/v1/events";
    static final long BATCH_DELAY_MS = 1000L;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile Context context;
    private static volatile Interface.IEnvironment environment;
    private static volatile String defaultCategory;
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private static final Map<String, String> pageNames = new ConcurrentHashMap<>();
    private static final Set<String> noAutoPV = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Events not yet uploaded, oldest first, guarded by the list's own lock.
     */
    private static final List<JSONObject> queue = new ArrayList<>();
    /**
     * True while a delayed upload is pending, so a burst of non-urgent events schedules only one
     * upload.
     */
    private static final AtomicBoolean scheduled = new AtomicBoolean();
    /**
     * A single thread, so uploads never overlap and a failed batch is re-queued before the next
     * upload reads the queue.
     */
    private static final ScheduledExecutorService uploader = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "lx-upload");
        t.setDaemon(true);
        return t;
    });
    private static OkHttpClient client;

    private Statistics() {
    }

    public static void initStatistics(Context ctx, Interface.IEnvironment env) {
        initStatistics(ctx, env, null);
    }

    public static synchronized void initStatistics(Context ctx, Interface.IEnvironment env, String category) {
        // Only the first call takes effect; later calls with another environment or category are
        // ignored.
        if (context != null) return;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        environment = env;
        defaultCategory = TextUtils.isEmpty(category) ? "default" : category;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new AutoPageTracker());
        }
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /** The app's default channel. */
    public static Channel getChannel() {
        // Before initialization the category is default, the same fallback that initStatistics
        // uses for an empty category.
        return getChannel(defaultCategory == null ? "default" : defaultCategory);
    }

    public static Channel getChannel(String category) {
        if (TextUtils.isEmpty(category)) return getChannel();
        Channel channel = channels.get(category);
        if (channel == null) {
            Channel created = new Channel(category);
            // putIfAbsent makes concurrent first calls agree on one Channel; the Channel created
            // by the losing caller is dropped.
            channel = ((ConcurrentHashMap<String, Channel>) channels).putIfAbsent(category, created);
            if (channel == null) channel = created;
        }
        return channel;
    }

    /** Gives the page its cid for the following events. */
    public static void resetPageName(String pageInfoKey, String cid) {
        if (pageInfoKey != null && cid != null) pageNames.put(pageInfoKey, cid);
    }

    /** No automatic page view for the page. */
    public static void disableAutoPV(String pageInfoKey) {
        if (pageInfoKey != null) noAutoPV.add(pageInfoKey);
    }

    /** The cid of an event: the one given, else the page's reset name. */
    public static String pageName(String pageInfoKey, String cid) {
        // A non-empty cid wins, and with no key the cid is returned as given, even when null or
        // empty. Example: pageName("k", "") returns the cid reset for k, or null.
        if (!TextUtils.isEmpty(cid) || pageInfoKey == null) return cid;
        return pageNames.get(pageInfoKey);
    }

    /** Queues an event for upload. */
    public static void send(EventInfo info, Map<String, Map<String, Object>> tags) {
        JSONObject event = new JSONObject();
        // A failure while building leaves the event with the fields put so far, and the event is
        // still queued below.
        try {
            event.put("nm", info.nm.code);
            event.put("category", info.category);
            event.put("val_pik", info.pageInfoKey);
            event.put("val_bid", info.val_bid);
            event.put("val_cid", info.val_cid);
            if (info.val_lab != null) event.put("val_lab", new JSONObject(info.val_lab));
            event.put("index", info.index);
            event.put("tm", info.tm);
            if (tags != null && !tags.isEmpty()) event.put("tag", new JSONObject(tags));
            Interface.IEnvironment env = environment;
            if (env != null) {
                JSONObject e = new JSONObject();
                e.put("appId", env.getAppId());
                e.put("appName", env.getAppName());
                e.put("ch", env.getCh());
                e.put("cityId", env.getCityId());
                e.put("lat", env.getLat());
                e.put("lng", env.getLng());
                e.put("loginType", env.getLoginType());
                e.put("uid", env.getUid());
                // The uuid needs the context, so it is added only after initialization.
                if (context != null) e.put("uuid", GetUUID.getInstance().getSyncUUID(context, null));
                event.put("env", e);
            }
        } catch (Exception ignored) {
        }
        synchronized (queue) {
            queue.add(event);
        }
        if (info.level == EventLevel.URGENT) {
            uploader.execute(Statistics::upload);
        } else if (scheduled.compareAndSet(false, true)) {
            uploader.schedule(Statistics::upload, BATCH_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Uploads the queued events now. */
    public static void flush() {
        uploader.execute(Statistics::upload);
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    private static void upload() {
        // Cleared before the batch is taken, so an event queued during this upload schedules
        // another upload instead of waiting.
        scheduled.set(false);
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) return;
            // The queue is copied and cleared under the lock, and the network call runs outside
            // it, so send never waits on the network.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        boolean ok = false;
        try (Response response = client().newCall(new Request.Builder().url(ServerSetting.url(UPLOAD_URL))
                .post(RequestBody.create(JSON, new JSONArray(batch).toString())).build()).execute()) {
            // Any non-2xx response counts as a failure, the same as an IOException.
            ok = response.isSuccessful();
        } catch (IOException ignored) {
        }
        if (!ok) {
            synchronized (queue) {
                // The batch goes back ahead of newer events to keep their order, and it waits for
                // the next upload started by a send or a flush.
                queue.addAll(0, batch);
            }
        }
    }

    /** Automatic page view and page disappear of activities. */
    private static final class AutoPageTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            String pik = AppUtil.generatePageInfoKey(activity);
            // Each resume writes a page view and each pause writes a page disappear on the default
            // channel, unless the page is excluded.
            if (!noAutoPV.contains(pik)) getChannel().writePageView(pik, pageNameOf(activity, pik), null);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            String pik = AppUtil.generatePageInfoKey(activity);
            if (!noAutoPV.contains(pik)) getChannel().writePageDisappear(pik, pageNameOf(activity, pik));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String pik = AppUtil.generatePageInfoKey(activity);
            // Dropping both entries keeps the maps from growing with destroyed pages; a later
            // activity with the same key starts with no reset name and no exclusion.
            pageNames.remove(pik);
            noAutoPV.remove(pik);
        }

        private String pageNameOf(Activity activity, String pik) {
            String name = pageNames.get(pik);
            // Uses the simple class name, unlike MetricxHelper.getPageNickname, which returns the
            // full class name.
            return name != null ? name : activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
