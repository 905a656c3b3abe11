/*
 * Records one page navigation (type, time, page key, intent action, data string and target class)
 * and converts it to and from a compact JSON object with single-letter keys. The factory
 * registered in the static block rebuilds records from stored JSON through restore, while create
 * builds a new one from a live Activity and Intent. attachJson keeps an extras object stamped with
 * uptime and CPU time. serialize writes that object under "w", and toJson returns it. matches
 * decides whether another record is the same navigation seen at the same time or later.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.interfaces.PageRecord;
import com.meituan.android.common.weaver.interfaces.RecordFactory;
import com.meituan.android.common.weaver.interfaces.payload.FFPUtil;
import com.meituan.android.common.weaver.interfaces.payload.JsonAttachable;
import com.meituan.android.common.weaver.interfaces.payload.KeyProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面路由记录, 可序列化为JSON并从JSON恢复
 */
public final class PageRouteRecord implements PageRecord, KeyProvider, JsonAttachable {

    static {
        // Registration runs once, when this class is initialized, so records can only be restored
        // after something has loaded the class.
        RecordFactory.register(new RecordFactory() {

            @Override
            protected final PageRecord create(@NonNull String identity, JSONObject json, long timestamp) throws JSONException {
                // Identities without the "nr:" prefix are declined with null.
                if (identity.startsWith("nr:")) {
                    PageRouteRecord record = new PageRouteRecord();
                    record.restore(identity, json, timestamp);
                    return record;
                }
                return null;
            }
        });
    }

    @NonNull
    public static PageRouteRecord create(@NonNull String type,
                                         @Nullable Activity activity, @Nullable Intent intent) {
        PageRouteRecord record = new PageRouteRecord();
        record.type = type;
        record.timestamp = FFPUtil.now();
        if (activity != null) {
            record.className = activity.getClass().getName();
            record.pageKey = FFPUtil.getPageKey(activity);
        }
        if (intent != null) {
            record.action = intent.getAction();
            record.dataString = intent.getDataString();
            // The component's class name is used only when no activity was given, so an activity's
            // own class name always takes priority.
            if (activity == null && intent.getComponent() != null) {
                record.className = intent.getComponent().getClassName();
            }
        }
        return record;
    }

    @NonNull
    private String type;
    private long timestamp;
    private String pageKey;
    private String action, dataString, className;
    private JSONObject extras;

    /**
     * Not written by serialize, so a restored record always starts with this false.
     */
    public transient boolean reported;

    private PageRouteRecord() {
    }

    @NonNull
    @Override
    public String getType() {
        return type;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public @NonNull
    String getKey() {
        return pageKey;
    }

    @Override
    public void attachJson(JSONObject json) {
        // A null or empty object is ignored and any earlier extras stay in place. A non-empty one
        // is changed in place: "systemTime" (uptime in ms) and "cpuAppTime" (process CPU time in
        // ms) are added, and the object is then kept by reference.
        if (json != null && json.length() != 0) {
            long time = SystemClock.uptimeMillis();
            FFPUtil.putQuietly(json, "systemTime", time);
            time = android.os.Process.getElapsedCpuTime();
            FFPUtil.putQuietly(json, "cpuAppTime", time);
            extras = json;
        }
    }

    @NonNull
    @Override
    public JSONObject serialize() {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so null fields are simply absent from
        // the result. Any exception is swallowed, and whatever was written up to that point is
        // returned.
        try {
            json.put("a", action);
            json.put("d", dataString);
            json.put("c", className);
            json.put("y", pageKey);
            json.put("w", extras);
        } catch (Throwable e) {
            // ignore
        }
        return json;
    }

    @Override
    public JSONObject toJson() {
        return extras;
    }

    public void restore(@NonNull String type, @NonNull JSONObject json, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
        // optString gives "" for a missing key, so fields absent from the JSON come back as empty
        // strings, not null. In matches this means a restored empty className does not act as the
        // null wildcard.
        this.action = json.optString("a");
        this.dataString = json.optString("d");
        this.className = json.optString("c");
        this.pageKey = json.optString("y");
        this.extras = json.optJSONObject("w");
    }

    /**
     * Action and data string must be equal, and null only equals null. A null className on this
     * record matches any class. This record must not be later than the other: at time 100 it
     * matches one at 150 with the same action and data, but not one at 90.
     */
    public boolean matches(@NonNull PageRouteRecord record) {
        return TextUtils.equals(action, record.action) &&
                TextUtils.equals(dataString, record.dataString) &&
                (className == null || TextUtils.equals(className, record.className)) &&
                timestamp <= record.timestamp;
    }
}
