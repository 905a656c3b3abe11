/*
 * Builds one report at a time. Each instance starts with the base tags from addBaseTagsTo and
 * gathers more through the append methods. Every send passes the key, the value and a copy of the
 * current tags to the mrn Babel channel. Tags persist on the instance, so anything one send
 * appends, such as timestamp or the FPS tags, rides along on later sends from the same instance.
 * senKVOnSubThread hands its send to a single background thread.
 */
package com.meituan.android.mrn.monitor;

import android.os.Build;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.engine.MRNBundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A metrics report of the MRN container: tags (the bundle's, the app's base tags and any appended) and one
 * named value, sent to the monitoring channel through Babel.
 */
public class MRNDashboard {
    public static final String REPORT_CHANNEL = "mrn";
    public static final String KEY_AFPS = "MRNAFPS";
    public static final String KEY_JSFPS = "MRNJSFPS";
    public static final String KEY_NFPS = "MRNNFPS";
    public static final String KEY_NSFPS = "MRNNSFPS";
    /**
     * A single daemon thread, so queued reports go out in the order they were submitted and the
     * thread does not keep the process alive.
     */
    private static final ExecutorService REPORT_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mrn-dashboard");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, Object> mTags = new HashMap<>();

    private MRNDashboard() {
        addBaseTagsTo(mTags);
    }

    public static MRNDashboard newInstance() {
        return new MRNDashboard();
    }

    /** The tags every MRN report carries: platform, OS and app identity. */
    public static Map<String, Object> getMetricsBaseOption() {
        Map<String, Object> options = new HashMap<>();
        addBaseTagsTo(options);
        return options;
    }

    /**
     * The wildcard type lets this fill both a Map<String, Object> and a Map<String, String>. A
     * null app name or version becomes the text "null", and SDK level 30 becomes "30".
     */
    public static void addBaseTagsTo(Map<String, ? super String> tags) {
        if (tags == null) {
            return;
        }
        IAppProvider app = AppProvider.instance();
        tags.put("platform", "Android");
        tags.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        tags.put("appName", String.valueOf(app.getAppName()));
        tags.put("appVersion", String.valueOf(app.getVersionName()));
    }

    /**
     * Values are stored as their String.valueOf text. A null key or value is skipped rather than
     * removing an existing tag.
     */
    public MRNDashboard appendTag(String key, Object value) {
        if (key != null && value != null) {
            mTags.put(key, String.valueOf(value));
        }
        return this;
    }

    public MRNDashboard appendBundle(MRNBundle bundle) {
        if (bundle != null) {
            appendTag("bundle_name", bundle.name);
            appendTag("bundle_version", bundle.version);
        }
        return this;
    }

    /**
     * Each initial property becomes a tag, so a property named platform would replace the base tag
     * of that name.
     */
    public MRNDashboard appendInitialProperties(ReadableMap initialProperties) {
        if (initialProperties != null) {
            for (Map.Entry<String, Object> entry : initialProperties.toHashMap().entrySet()) {
                appendTag(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * Returns a copy, so callers and queued reports see the tags as they were at this call.
     */
    public Map<String, Object> getTags() {
        return new HashMap<>(mTags);
    }

    public void sendKV(String key, float value) {
        send(key, value);
    }

    public void sendKV(String key, long value) {
        send(key, value);
    }

    /** A value measured at a time (the report carries the time as a tag). */
    public void sendKV(String key, long value, long timestamp) {
        // The timestamp tag stays on the instance, so later sends carry it too until another
        // timestamp replaces it.
        appendTag("timestamp", timestamp);
        send(key, value);
    }

    public void senKVOnSubThread(final String key, final float value) {
        // Tags are copied here on the caller's thread, so appends made after this call do not
        // reach this report.
        final Map<String, Object> tags = getTags();
        REPORT_EXECUTOR.execute(() -> send(key, value, tags));
    }

    public void sendEvent(String key) {
        // An event is a report with the value 1.
        send(key, 1);
    }

    public void sendAFPS(float fps, String componentName, String bundleName, String bundleVersion) {
        sendFps(KEY_AFPS, fps, componentName, bundleName, bundleVersion);
    }

    public void sendJSFPS(float fps, String componentName, String bundleName, String bundleVersion) {
        sendFps(KEY_JSFPS, fps, componentName, bundleName, bundleVersion);
    }

    public void sendNFPS(float fps, String componentName, String bundleName, String bundleVersion) {
        sendFps(KEY_NFPS, fps, componentName, bundleName, bundleVersion);
    }

    public void sendNSFPS(float fps, String componentName, String bundleName, String bundleVersion) {
        sendFps(KEY_NSFPS, fps, componentName, bundleName, bundleVersion);
    }

    private void sendFps(String key, float fps, String componentName, String bundleName, String bundleVersion) {
        appendTag("component_name", componentName);
        appendTag("bundle_name", bundleName);
        appendTag("bundle_version", bundleVersion);
        send(key, fps);
    }

    private void send(String key, Number value) {
        send(key, value, getTags());
    }

    private void send(String key, Number value, Map<String, Object> tags) {
        FLog.c("MRNDashboard", key + "=" + value + " " + tags);
        // A RuntimeException while building or handing over the report is caught here, so it does
        // not reach the caller.
        try {
            Log log = new Log.Builder("").tag(key).value(value.doubleValue()).optional(tags).reportChannel(REPORT_CHANNEL).build();
            BabelLogger.logRT(log);
        } catch (RuntimeException e) {
            FLog.h("MRNDashboard", "send " + key, e);
        }
    }
}
