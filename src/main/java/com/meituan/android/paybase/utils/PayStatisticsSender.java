/*
 * Each event method ends in write, which looks up the "pay" channel on every call and, when it is
 * there, writes either a view or a click event. lab builds the event's parameter map from a copy
 * of the caller's map. Several entry points hand the same arguments through under other names:
 * logEvent calls report, and logCustomEvent calls reportCustom. Tags take their own path through
 * updateTags, and clearTags calls it with null to set an empty map.
 */
package com.meituan.android.paybase.utils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the pay events to the analytics channel "pay", and keeps the tags each caller (by its tag
 * name) adds to that channel. Events whose channel is not there yet are dropped.
 */
public final class PayStatisticsSender {
    private static final String CHANNEL = "pay";
    /** Type 1 is a view (exposure) event; any other type is a click. */
    private static final int TYPE_VIEW = 1;

    private PayStatisticsSender() {
    }

    /**
     * A failure while looking up the channel is reported and turned into null, so write and
     * updateTags drop the call instead of throwing.
     */
    private static Channel channel() {
        try {
            return Statistics.getChannel(CHANNEL);
        } catch (Throwable e) {
            PayLogger.reportError("PayStatisticsSender_channel", e.getMessage());
            return null;
        }
    }

    /**
     * Because lab copies the map, the caller's map is never modified. For example, params {a=1}
     * with label null and category "x" gives {a=1, category=x}. A non-null label or category
     * overwrites the same key in params.
     */
    private static Map<String, Object> lab(Map<String, Object> params, String label, String category) {
        Map<String, Object> lab = params == null ? new HashMap<>() : new HashMap<>(params);
        if (label != null) {
            lab.put("label", label);
        }
        if (category != null) {
            lab.put("category", category);
        }
        return lab;
    }

    private static void write(String pageInfoKey, String bid, Map<String, Object> lab, String cid, int type) {
        Channel channel = channel();
        if (channel == null) {
            return;
        }
        // Only type 1 writes a view. reportCustom and logClickEvent pass the caller's type
        // straight through, so 0, 2 or any other value becomes a click.
        if (type == TYPE_VIEW) {
            channel.writeModelView(pageInfoKey, bid, lab, cid);
        } else {
            channel.writeModelClick(pageInfoKey, bid, lab, cid);
        }
    }

    public static void reportCustom(String cid, String action, String label, Map<String, Object> params, int type, int index, String category) {
        // index is not used here. The action becomes the event id, and no page info key is sent.
        write(null, action, lab(params, label, category), cid, type);
    }

    public static void report(String pageInfoKey, String event, Map<String, Object> params, String cid, String category, boolean view) {
        // A view flag of false maps to type 2, which write treats as a click.
        write(pageInfoKey, event, lab(params, null, category), cid, view ? TYPE_VIEW : 2);
    }

    public static void send(String code, Map<String, Object> params, String cid, String category) {
        write(null, code, lab(params, null, category), cid, TYPE_VIEW);
    }

    public static void reportEvent(String event, Map<String, Object> params) {
        // This event is sent with no cid and no category.
        write(null, event, lab(params, null, null), null, TYPE_VIEW);
    }

    public static void logClickEvent(String pageInfoKey, String cid, String action, Map<String, Object> params, int type, String category) {
        write(pageInfoKey, action, lab(params, null, category), cid, type);
    }

    public static void logCustomEvent(String cid, String action, String value, Map<String, Object> params, int type, int index, String category) {
        reportCustom(cid, action, value, params, type, index, category);
    }

    public static void logEvent(String pageInfoKey, String event, Map<String, Object> params, String cid, String category, boolean view) {
        report(pageInfoKey, event, params, cid, category, view);
    }

    public static void logKeyEvent(String key, Map<String, Object> params, String category) {
        write(null, key, lab(params, null, category), null, TYPE_VIEW);
    }

    /** Replaces the tags kept under this caller's name. */
    public static void updateTags(String category, Map<String, Object> tags) {
        Channel channel = channel();
        if (channel != null && category != null) {
            // A null tag map is replaced by an empty one, and that is how clearTags empties a
            // caller's tags. A null category skips the update.
            channel.updateTag(category, tags == null ? new HashMap<String, Object>() : tags);
        }
    }

    public static void clearTags(String category) {
        updateTags(category, null);
    }
}
