/*
 * Process-wide singleton that collects load error codes, stored as strings, under a key. For a
 * given engine, it copies up to the configured maximum of that app id's codes into a
 * DurationRecord under loadErrorCodes. Each key keeps its codes in arrival order in a
 * CopyOnWriteArrayList, and removeErrorCodes drops a key's whole list.
 */
package com.meituan.msc.modules.container;

import android.text.TextUtils;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.report.DurationRecord;
import com.meituan.msc.common.utils.NonNullConcurrentHashMap;
import com.meituan.msc.modules.engine.MSCEngine;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public final class LoadErrorCodeRecorder {
    private static volatile LoadErrorCodeRecorder instance;
    private final NonNullConcurrentHashMap errorCodesByPage = new NonNullConcurrentHashMap();

    public static void reportLoadErrorCodes(DurationRecord durationRecord, MSCEngine engine) {
        if (durationRecord != null && engine != null) {
            LoadErrorCodeRecorder recorder = getInstance();
            String appId = engine.getAppId();
            Objects.requireNonNull(recorder);
            JSONArray jSONArray = new JSONArray();
            // Codes are looked up by the engine's app id, so only codes added with that id as the
            // key are reported.
            List list = (List) recorder.errorCodesByPage.get(appId);
            if (list != null) {
                // Copies at most max codes because the bound is exclusive; for example, a max of
                // 10 yields up to 10 entries.
                for (int i = 0; i < list.size() && i < MSCConfig.getMaxLoadErrorCodeCount(); i++) {
                    jSONArray.put(list.get(i));
                }
            }
            // The extra is set only when at least one code was copied, so a record never receives
            // an empty array.
            if (jSONArray.length() > 0) {
                durationRecord.putExtra("loadErrorCodes", jSONArray);
            }
        }
    }

    public static LoadErrorCodeRecorder getInstance() {
        if (instance == null) {
            synchronized (LoadErrorCodeRecorder.class) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance.
                if (instance == null) {
                    instance = new LoadErrorCodeRecorder();
                }
            }
        }
        return instance;
    }

    public final synchronized void addErrorCode(String key, int errorCode) {
        // Null or empty keys are ignored. The method is synchronized so that two first adds for
        // the same key cannot each create and store their own list.
        if (!TextUtils.isEmpty(key)) {
            List list = (List) this.errorCodesByPage.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList();
                this.errorCodesByPage.put(key, list);
            }
            list.add(String.valueOf(errorCode));
        }
    }

    public final void removeErrorCodes(String key) {
        this.errorCodesByPage.remove(key);
    }

    private LoadErrorCodeRecorder() {
    }
}
