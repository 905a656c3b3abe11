/*
 * Builds analytics events for one named channel and passes them on for upload with the channel's
 * tag maps. Every typed writer (click, model view, page view, page disappear, system check) goes
 * through the private write, which fills an EventInfo and hands it to writeEvent. writeEvent also
 * takes events prepared elsewhere. Tags live in a concurrent map shared by all callers, and each
 * send gets a snapshot of it.
 */
package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An analytics channel (business category). Each write makes an event with the page key (pik),
 * page id (cid), element id (bid) and labels, adds the channel's tags and hands it to
 * {@link Statistics} for upload.
 */
public class Channel {
    private final String name;
    /**
     * Maps a tag key to its values; it is concurrent so tags can change while other threads send
     * events.
     */
    private final Map<String, Map<String, Object>> tags = new ConcurrentHashMap<>();

    public Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Replaces the tag values under a key; they go with every later event of the channel. */
    public void updateTag(String key, Map<String, Object> values) {
        // ConcurrentHashMap rejects null keys and values, so a null key is dropped and a null
        // values map removes the key instead of storing null.
        if (key == null) return;
        if (values == null) {
            tags.remove(key);
        } else {
            // Stores a copy, so later changes to the caller's map do not reach events sent
            // afterwards.
            tags.put(key, new HashMap<>(values));
        }
    }

    public Map<String, Object> getTag(String key) {
        return tags.get(key);
    }

    public Map<String, Map<String, Object>> getTags() {
        // A shallow copy of the outer map: adding or removing keys on it leaves the channel
        // untouched.
        return new HashMap<>(tags);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.CLICK, pageInfoKey, bid, lab, cid, null);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> lab, String cid, int index) {
        // The position is sent as text, so index 3 becomes "3"; the overloads without an index
        // leave it null.
        write(EventName.CLICK, pageInfoKey, bid, lab, cid, String.valueOf(index));
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.MODEL_VIEW, pageInfoKey, bid, lab, cid, null);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> lab, String cid, int index) {
        write(EventName.MODEL_VIEW, pageInfoKey, bid, lab, cid, String.valueOf(index));
    }

    public void writePageView(String pageInfoKey, String cid, Map<String, Object> lab) {
        write(EventName.PAGE_VIEW, pageInfoKey, null, lab, cid, null);
    }

    public void writePageDisappear(String pageInfoKey, String cid) {
        write(EventName.PAGE_DISAPPEAR, pageInfoKey, null, null, cid, null);
    }

    public void writePageDisappear(String pageInfoKey, String cid, Map<String, Object> lab) {
        write(EventName.PAGE_DISAPPEAR, pageInfoKey, null, lab, cid, null);
    }

    public void writeSystemCheck(String pageInfoKey, String bid, Map<String, Object> lab, String cid) {
        write(EventName.SYSTEM_CHECK, pageInfoKey, bid, lab, cid, null);
    }

    /** Sends a prepared event through this channel. */
    public void writeEvent(EventInfo info) {
        if (info == null || info.nm == null) return;
        info.category = name;
        // A zero timestamp means unset, so the send time is used; a time set by the caller is
        // kept.
        if (info.tm == 0) info.tm = System.currentTimeMillis();
        Statistics.send(info, getTags());
    }

    private void write(EventName nm, String pageInfoKey, String bid, Map<String, Object> lab, String cid,
                       String index) {
        EventInfo info = new EventInfo();
        info.nm = nm;
        // Page views alone are raised to HIGH; every other kind written here is NORMAL.
        info.level = nm == EventName.PAGE_VIEW ? EventLevel.HIGH : EventLevel.NORMAL;
        info.pageInfoKey = pageInfoKey;
        info.val_bid = bid;
        info.val_lab = lab;
        // The page id sent is what Statistics.pageName returns for the page key and the given cid,
        // not always the cid itself.
        info.val_cid = Statistics.pageName(pageInfoKey, cid);
        info.index = index;
        writeEvent(info);
    }
}
