package com.meituan.android.clipboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.privacy.interfaces.MtClipboardManager2;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the private clipboard: the app context, the privacy-guarded clipboard manager, the
 * remote config (Horn {@link #HORN_TYPE}) and the callbacks waiting for the set-up.
 */
final class ClipboardHelper {
    static final String HORN_TYPE = "private_clipboard_config";

    /** Told when the clipboard can be used. */
    interface InitCallback {
        void onInitReady();
    }

    /** Remote config: {"enable": true, "maxLength": 10000}. */
    static final class Config {
        boolean enable = true;
        int maxLength = 10000;
    }

    static volatile Context context;
    static volatile MtClipboardManager2 clipboardManager;
    static volatile boolean initialized;
    static volatile Config config = new Config();
    static final List<InitCallback> pending = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ClipboardHelper() {
    }

    static Config parseConfig(String json) {
        Config c = new Config();
        try {
            JSONObject o = new JSONObject(json);
            c.enable = o.optBoolean("enable", true);
            c.maxLength = o.optInt("maxLength", c.maxLength);
        } catch (Exception ignored) {
        }
        return c;
    }

    /** A null config means the defaults. */
    static void updateConfig(Config c) {
        config = c == null ? new Config() : c;
    }

    /** Makes the guarded clipboard manager on the main thread, then tells the waiting callbacks. */
    static synchronized void init() {
        if (initialized || context == null) return;
        initialized = true;
        mainHandler.post(new PrivateClipboardInitTask());
        for (InitCallback callback : pending) {
            mainHandler.post(new InitReadyRunnable(callback));
        }
        pending.clear();
    }

    static synchronized void whenReady(InitCallback callback) {
        if (initialized) {
            mainHandler.post(new InitReadyRunnable(callback));
        } else {
            pending.add(callback);
        }
    }
}
