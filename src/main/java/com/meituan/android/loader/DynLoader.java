/*
 * Loads native libraries by name, preferring a copy in the app's private "dynlib" folder over the
 * one packed with the APK. init stores the application context, which every file lookup needs, and
 * runs the callbacks queued by registerInitCallback; before init, lookups find nothing. load
 * remembers each successful name in LOADED. toggleDownload checks on a single background thread
 * that every configured library is present and reports to its callback on that thread.
 */
package com.meituan.android.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.loader.impl.DynLoaderConfig;
import com.meituan.android.loader.impl.LoaderState;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Loads native libraries that are either packed in the APK or delivered later into the app's
 * "dynlib" folder. No delivery service runs in this build, so a download request succeeds only for
 * libraries that are already present.
 */
public final class DynLoader {

    public static final int TYPE_SO = 1;

    /**
     * Callbacks queued by name until init; read and changed only under the map's own lock.
     */
    private static final Map<String, List<DynInitCallback>> INIT_CALLBACKS = new ConcurrentHashMap<>();
    /**
     * Names loaded successfully; failures are not stored, so a later load tries again.
     */
    private static final Map<String, Boolean> LOADED = new ConcurrentHashMap<>();

    private static volatile Context appContext;
    private static volatile ExecutorService executor;

    private DynLoader() {
    }

    /**
     * Initializes the loader and runs the init callbacks registered so far.
     */
    public static void init(Context context, DynLoaderConfig loaderConfig) {
        if (context == null) {
            return;
        }
        // The application context is preferred, so a passed activity is not kept in the static
        // field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        List<DynInitCallback> pending = new ArrayList<>();
        // Drained under the lock and run after it is released, so callbacks never run while the
        // lock is held.
        synchronized (INIT_CALLBACKS) {
            for (List<DynInitCallback> callbacks : INIT_CALLBACKS.values()) {
                pending.addAll(callbacks);
            }
            INIT_CALLBACKS.clear();
        }
        for (DynInitCallback callback : pending) {
            callback.onInitFinished();
        }
    }

    public static void registerInitCallback(String name, DynInitCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (INIT_CALLBACKS) {
            // Checked under the same lock as init's drain, and init sets appContext before
            // draining, so a callback is either queued and run by init or run here at once, on the
            // caller's thread.
            if (appContext == null) {
                List<DynInitCallback> callbacks = INIT_CALLBACKS.get(name);
                if (callbacks == null) {
                    callbacks = new ArrayList<>();
                    INIT_CALLBACKS.put(name, callbacks);
                }
                callbacks.add(callback);
                return;
            }
        }
        callback.onInitFinished();
    }

    /**
     * Whether lib{name}.so is in the APK or in the delivered folder.
     */
    public static boolean available(String name, int type) {
        // Any type other than TYPE_SO is false, and so is every name before init.
        return type == TYPE_SO && libraryFile(name) != null;
    }

    /**
     * Loads lib{name}.so, from the delivered folder if it is there, else from the APK.
     */
    public static boolean load(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // A second call for a loaded name returns without loading again.
        if (Boolean.TRUE.equals(LOADED.get(name))) {
            return true;
        }
        try {
            File delivered = deliveredFile(name);
            if (delivered != null && delivered.isFile()) {
                System.load(delivered.getAbsolutePath());
            } else {
                System.loadLibrary(name);
            }
            LOADED.put(name, true);
            // Set after any successful load.
            LoaderState.libLoaded = true;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Makes sure the configured libraries are present, and reports success when all of them are.
     */
    public static void toggleDownload(final DynDownloadCallback callback, final DynDownloadConfig downloadConfig,
                                      boolean isForce) {
        // Runs on the single "dynloader" thread, so callbacks arrive there, not on the caller's
        // thread.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                boolean allPresent = true;
                // No config, or an empty list, counts as all present and succeeds.
                if (downloadConfig != null) {
                    for (String name : downloadConfig.getLibNames()) {
                        // &= still checks every name after one is missing; e.g. ["a", "b"] with
                        // only b present ends false.
                        allPresent &= available(name, TYPE_SO);
                    }
                }
                if (callback == null) {
                    return;
                }
                if (allPresent) {
                    callback.onDynDownloadSuccess();
                } else {
                    callback.onDynDownloadFailure();
                }
            }
        });
    }

    private static File libraryFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File delivered = deliveredFile(name);
        // A delivered copy wins over the packed one.
        if (delivered != null && delivered.isFile()) {
            return delivered;
        }
        Context context = appContext;
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        // nativeLibraryDir is where the installed APK's native libraries are.
        if (info != null && info.nativeLibraryDir != null) {
            File packed = new File(info.nativeLibraryDir, "lib" + name + ".so");
            if (packed.isFile()) {
                return packed;
            }
        }
        return null;
    }

    private static File deliveredFile(String name) {
        Context context = appContext;
        // getDir creates the folder if it does not exist yet.
        return context == null ? null : new File(context.getDir("dynlib", Context.MODE_PRIVATE), "lib" + name + ".so");
    }

    private static ExecutorService executor() {
        // Double-checked creation; the volatile field lets other threads see the finished
        // executor.
        if (executor == null) {
            synchronized (DynLoader.class) {
                if (executor == null) {
                    executor = Jarvis.newSingleThreadExecutor("dynloader");
                }
            }
        }
        return executor;
    }
}
