/*
 * Keeps one shared registry that maps activity operation ids to cashier session ids in insertion
 * order, and treats the last entry as the current session. register adds an id with an empty
 * session id. updateCurrentSessionId then fills in the last entry, and getCurrentSessionId reads
 * it. unregister removes an id. Both register and unregister report an analytics event before they
 * change the map.
 */
package com.meituan.android.paybase.utils;

import android.text.TextUtils;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 收银台交易会话Id管理类
 */

public final class CashierSessionUtil {

    /** Map<activityOperationId, cashierSessionId> */
    public static LinkedHashMap<String, String> registry = new LinkedHashMap<>();

    public static void register(String activityOperationId) {
        if (TextUtils.isEmpty(activityOperationId)) {
            return;
        }
        reportSessionEvent("register", activityOperationId, "");
        // Putting an id that is already present keeps its old position in the LinkedHashMap and
        // resets its session id to empty, so it becomes current only if it was already last.
        registry.put(activityOperationId, "");
    }

    public static void updateCurrentSessionId(String cashierSessionId) {
        Map.Entry<String, String> entry = getLastEntry();
        if (entry == null) {
            return;
        }
        // The write goes through the entry view, so the map value changes in place; with an empty
        // registry the new session id is dropped.
        entry.setValue(cashierSessionId);
    }

    public static String getCurrentSessionId() {
        Map.Entry<String, String> entry = getLastEntry();
        return entry == null ? "" : entry.getValue();
    }

    public static void unregister(String activityOperationId) {
        if (TextUtils.isEmpty(activityOperationId) || CollectionUtils.isMapEmpty(registry)) {
            return;
        }
        String sessionId = registry.get(activityOperationId);
        // sessionId is null for an id that was never registered, and the event is still reported
        // before the no-op removal.
        reportSessionEvent("unregister", activityOperationId, sessionId);
        registry.remove(activityOperationId);
    }

    public static Map.Entry<String, String> getLastEntry() {
        // Walks every entry to reach the last one in insertion order, so the cost grows with the
        // map size; an empty map gives null.
        Iterator<Map.Entry<String, String>> iterator = registry.entrySet().iterator();
        Map.Entry<String, String> result = null;
        while (iterator.hasNext()) {
            result = iterator.next();
        }
        return result;
    }

    public static void reportSessionEvent(String scene, String activityOperationId, String sessionId) {
        Map<String, Object> values = new HashMap<>();
        values.put("scene", scene);
        values.put("activityOperationId", activityOperationId);
        values.put("cashierSessionId", sessionId);
        CatAnalytics.report("CashierSessionIdUtil", values, null);
    }
}
