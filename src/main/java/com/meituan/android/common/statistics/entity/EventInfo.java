package com.meituan.android.common.statistics.entity;

import java.util.Map;

/**
 * One analytics event: its kind, level, page (cid), element (bid), labels and position.
 */
public class EventInfo {
    public EventName nm;
    public EventLevel level = EventLevel.NORMAL;
    public String val_bid;
    public String val_cid;
    public Map<String, Object> val_lab;
    public String index;
    public String pageInfoKey;
    public String category;
    public long tm;

    public EventInfo() {
    }
}
