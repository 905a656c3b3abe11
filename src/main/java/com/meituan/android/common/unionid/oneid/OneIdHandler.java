/*
 * Produces a device one-id, stores it, and answers callers either at once from storage or later
 * through queued callbacks. init queues a job on a single daemon thread that reads the stored id,
 * builds one from the UUID, device id and OAID when none is stored, saves it and drains the
 * waiting callbacks. Jobs on that thread run in order, so a job queued by getOneId after init runs
 * after the building job. The lifecycle hook starts the OAID lookup on the same thread when the
 * app goes from no started activity to one.
 */
package com.meituan.android.common.unionid.oneid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.cache.OneIdCache;
import com.meituan.android.common.unionid.oneid.cache.OneIdCallback;
import com.meituan.android.common.unionid.oneid.oaid.OaidManager;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.uuid.GetUUID;

import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's one-id: made once from the install's UUID, the app's device id and the OAID
 * (SHA-256, hex), kept in {@link OneIdCache} and handed to the callbacks. With the activity
 * callback registered, the OAID is looked up when the app first comes to the foreground.
 */
public final class OneIdHandler {
    private static volatile OneIdHandler instance;
    private final Context context;
    /**
     * Callbacks waiting for the id; both draining jobs call remove before call, so only the job
     * that removes a callback first invokes it.
     */
    private final List<OneIdCallback> waiting = new CopyOnWriteArrayList<>();
    /**
     * A single thread runs jobs in submission order, and only init's job ever calls make.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "oneid");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean initialized;
    private volatile boolean enableLog;

    private OneIdHandler(Context context) {
        this.context = AppUtil.getAppContext(context);
    }

    public static OneIdHandler getInstance(Context context) {
        // Double-checked locking; the volatile field makes the built instance visible to other
        // threads, and only the first caller's context is kept.
        if (instance == null) {
            synchronized (OneIdHandler.class) {
                if (instance == null) instance = new OneIdHandler(context);
            }
        }
        return instance;
    }

    /** Makes the one-id in the background when none is kept. */
    public synchronized void init() {
        // Later calls return at once, even while the first job is still running.
        if (initialized) return;
        initialized = true;
        worker.execute(() -> {
            String oneId = OneIdCache.getInstance(context).getOneId();
            if (TextUtils.isEmpty(oneId)) {
                oneId = make();
                OneIdCache.getInstance(context).setOneId(oneId);
            }
            // Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside the
            // loop is allowed.
            for (OneIdCallback cb : waiting) {
                if (waiting.remove(cb)) cb.call(oneId);
            }
        });
    }

    private String make() {
        String source = GetUUID.getInstance().getSyncUUID(context, null) + "|" + AppUtil.getLocalId(context)
                + "|" + OaidManager.getInstance().getOaid(context);
        try {
            // SHA-256 gives 32 bytes, each printed as two hex digits (byte 10 becomes "0a"), so
            // the id is 64 characters long.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the result is the hex form of the string's hashCode, at most 8
            // characters.
            return Integer.toHexString(source.hashCode());
        }
    }

    /** The one-id now when kept, else once made (init starts making it). */
    public void getOneId(OneIdCallback callback) {
        if (callback == null) return;
        String local = getLocalOneId();
        // A stored id is delivered on the caller's thread without using the worker.
        if (!TextUtils.isEmpty(local)) {
            callback.call(local);
            return;
        }
        waiting.add(callback);
        init();
        // Runs after any building job already queued; if the callback is still waiting, it gets
        // whatever is stored at that moment, which may be empty.
        worker.execute(() -> {
            if (waiting.remove(callback)) callback.call(getLocalOneId());
        });
    }

    /** The kept one-id, or "". */
    public String getLocalOneId() {
        return OneIdCache.getInstance(context).getOneId();
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    /** Looks the OAID up when the app comes to the foreground (or now, with refreshNow). */
    public void registerActivityLifecycleCallback(Application application, boolean refreshNow) {
        if (refreshNow) worker.execute(() -> OaidManager.getInstance().getOaidInfo(context));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Count of started activities; activity lifecycle callbacks arrive on the main thread.
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                // Fires on the step from 0 to 1, when the app comes to the foreground; OaidManager
                // keeps its first answer, so later lookups repeat it.
                if (started++ == 0) worker.execute(() -> OaidManager.getInstance().getOaidInfo(context));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps a stop without a matching start from pushing the count below
                // zero.
                if (started > 0) started--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
