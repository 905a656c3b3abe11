/*
 * Keeps a session record for each owner object. getInstance returns the same instance for the same
 * key from a weak map, so an entry can be dropped once its key is garbage-collected; a null key
 * gets a fresh, unshared instance. Each instance creates a random session id lazily, counts named
 * events, and keeps the first-seen timestamp per key in insertion order. It also remembers whether
 * one fixed event has been reported. The session id uses double-checked locking, while the static
 * map, the maps and the set are not synchronized.
 */
package com.meituan.android.neohybrid.base;

import android.text.TextUtils;

import com.meituan.android.neohybrid.base.param.BaseParam;
import com.meituan.android.paybase.utils.DeviceInfoUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

public final class NeoSessionInfo extends BaseParam {
    private static final WeakHashMap instances = new WeakHashMap();
    private volatile String sessionId;
    private String tag;
    private final HashSet reportedEvents = new HashSet<>();
    private final HashMap counters = new HashMap<>();
    private final LinkedHashMap timestamps = new LinkedHashMap<>();

    private NeoSessionInfo() {
    }

    public static NeoSessionInfo getInstance(Object obj) {
        if (obj == null) {
            return new NeoSessionInfo();
        }
        WeakHashMap cache = instances;
        NeoSessionInfo neoSessionInfo = (NeoSessionInfo) cache.get(obj);
        if (neoSessionInfo != null) {
            return neoSessionInfo;
        }
        NeoSessionInfo created = new NeoSessionInfo();
        cache.put(obj, created);
        return created;
    }

    /**
     * Returns the count from before this call, so the first call for a name returns 0 and the
     * second returns 1.
     */
    public final int incrementCounter(String str) {
        Integer num = (Integer) this.counters.get(str);
        if (num == null) {
            num = 0;
        }
        this.counters.put(str, Integer.valueOf(num.intValue() + 1));
        return num.intValue();
    }

    /**
     * Returns 0 until recordOnCreate has stored a value.
     */
    public final long getOnCreateTime() {
        Long l = (Long) this.timestamps.get("onCreate");
        if (l != null) {
            return l.longValue();
        }
        return 0;
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first callers all get the same id.
     */
    public final String getSessionId() {
        if (this.sessionId == null) {
            synchronized (this) {
                if (this.sessionId == null) {
                    this.sessionId = DeviceInfoUtils.randomId();
                }
            }
        }
        return this.sessionId;
    }

    /**
     * Joins the timestamps in the order their keys were first recorded; values 100 and 250 give
     * "100,250", and an empty map gives "".
     */
    public final String getTimestampsSummary() {
        StringBuilder sb = new StringBuilder();
        for (Long l : (Collection<Long>) this.timestamps.values()) {
            sb.append(",");
            sb.append(l);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    /**
     * The first value wins; later calls leave the stored onCreate time unchanged.
     */
    public final void recordOnCreate(Long l) {
        if (!this.timestamps.containsKey("onCreate")) {
            this.timestamps.put("onCreate", l);
        }
    }

    /**
     * As with onCreate, only the first call for each key stores the current time.
     */
    public final void recordTimestamp(String str) {
        Long valueOf = Long.valueOf(System.currentTimeMillis());
        if (!this.timestamps.containsKey(str)) {
            this.timestamps.put(str, valueOf);
        }
    }

    /**
     * Returns true on the first call for this instance and false on every later call.
     */
    public final boolean markReportedOnce() {
        if (TextUtils.isEmpty("b_pay_hybrid_init_container_succ_mv")) {
            return false;
        }
        boolean contains = this.reportedEvents.contains("b_pay_hybrid_init_container_succ_mv");
        if (!contains) {
            this.reportedEvents.add("b_pay_hybrid_init_container_succ_mv");
        }
        return !contains;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String str) {
        this.tag = str;
    }
}
