package com.sankuai.android.share.monitor;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareChannel;

/**
 * One monitored share step: its name, channel, start time and, once ended, its outcome.
 */
public class MonitorRecord {
    public final String name;
    public final ShareChannel channel;
    public final ShareBaseBean bean;
    public final long startTime = System.currentTimeMillis();
    /** "success", "fail", "denied", "invalid" or "end"; null while running. */
    public String result;
    public int code;
    public String message;
    public long duration;

    public MonitorRecord(String name, ShareChannel channel, ShareBaseBean bean) {
        this.name = name;
        this.channel = channel;
        this.bean = bean;
    }

    public boolean isEnded() {
        return result != null;
    }
}
