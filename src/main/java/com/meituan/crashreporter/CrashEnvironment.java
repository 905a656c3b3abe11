/*
 * Gathers the device, app and crash-time data that goes into a crash report. The constructor sets
 * the OS, SDK, maker and model strings once. Other values are read on demand from the weakly held
 * context or from the config, and either of these may be gone or null, so each getter has a
 * fallback. Collectors added through addCollector sit in a list guarded by its own lock, and
 * getCrashInfo asks each of them for data when a crash is reported.
 */
package com.meituan.crashreporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集崩溃时的各种环境信息。
 */
public final class CrashEnvironment {
    /**
     * Held weakly so this object does not keep the context alive; every read must handle it having
     * been cleared.
     */
    private WeakReference<Context> contextRef;
    private CrashReporterConfig config;

    public String sdkVersion;
    public String osVersion;
    public String manufacturer;
    public String model;
    private String screenSize;
    /**
     * Values may be plain objects or ValueProvider instances, which getCrashOptionsJson resolves
     * only when it builds the JSON.
     */
    private HashMap extraData = new HashMap<>();
    private final ArrayList<CrashInfoCollector> collectors = new ArrayList<>();

    public CrashEnvironment(Context context, CrashReporterConfig config) {
        this.contextRef = new WeakReference<>(context);
        this.config = config;

        osVersion = Build.VERSION.RELEASE;
        sdkVersion = "12.56.404";
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
    }

    public final String getDeviceId() {
        Context context;
        if (contextRef != null && (context = contextRef.get()) != null) {
            return DeviceUtils.getDeviceId(context);
        } else {
            // Returned when no context was given or it has been collected, so callers always get a
            // non-null id.
            return "unknown";
        }
    }

    public final String getAppName() {
        return config != null ? config.getAppNameForFlashBack() : "";
    }

    public final String getBuildVersion() {
        return config != null ? config.getBuildVersion() : "";
    }

    public final String getProcessName() {
        return config != null ? config.getProcessName() : "";
    }

    public final JSONObject getCrashOptionsJson() {
        JSONObject jsonObject;

        // An empty option string, or a null config which yields one, is not valid JSON; the
        // exception leads to an empty object, so the extra data is still added.
        try {
            jsonObject = new JSONObject(config != null ? config.getCrashOption() : "");
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }

        Iterator iterator = extraData.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry next = (Map.Entry) iterator.next();
            // Each entry has its own try, so a failing provider or a non-String key
            // (ClassCastException) skips only that entry; a key already present in the options is
            // overwritten.
            try {
                if (next.getValue() instanceof ValueProvider) {
                    jsonObject.put((String) next.getKey(),
                            ((ValueProvider) next.getValue()).getValue());
                } else {
                    jsonObject.put((String) next.getKey(), next.getValue());
                }
            } catch (Throwable e) {
            }
        }

        return jsonObject;
    }

    @SuppressWarnings("all")
    public final JSONObject getCrashInfo(String exception, boolean fromJVM) {
        JSONObject crashATInfo = new JSONObject();
        // Locks the same list that addCollector locks, so a collector added during a crash is not
        // seen mid-iteration. Collectors run in the order they were added and later ones overwrite
        // earlier keys; a collector that throws or returns null is skipped.
        synchronized (collectors) {
            for (CrashInfoCollector collector : collectors) {
                try {
                    Map<String, Object> infoMap = collector.getCrashInfo(exception, fromJVM);
                    for (Map.Entry<String, Object> entry : infoMap.entrySet()) {
                        crashATInfo.put(entry.getKey(), entry.getValue());
                    }
                } catch (Throwable e) {
                    // do nothing here
                }
            }
        }
        return crashATInfo;
    }

    public final String getScreenSize() {
        if (!TextUtils.isEmpty(this.screenSize)) {
            return this.screenSize;
        } else {
            Context context;
            if (this.contextRef != null && (context = this.contextRef.get()) != null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Cached as width*height in pixels, for example 1080*2340. When the context is
                // gone the empty result is not cached, so a later call can try again.
                String screenSize = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
                this.screenSize = screenSize;
                return this.screenSize;
            } else {
                return "";
            }
        }
    }

    /* package */ final void addCollector(CrashInfoCollector collector) {
        synchronized (collectors) {
            collectors.add(collector);
        }
    }

    final Context getContext() {
        Context context = null;
        if (this.contextRef != null && (context = this.contextRef.get()) != null) {
            return context;
        }
        // Falls back to the globally held context when the weak one has been cleared.
        context = ContextHolder.getInstance().getContext();
        return context;
    }

    public interface ValueProvider<T> {
        T getValue();
    }

}
