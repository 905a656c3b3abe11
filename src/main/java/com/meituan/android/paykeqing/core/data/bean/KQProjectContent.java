package com.meituan.android.paykeqing.core.data.bean;

/**
 * One project's config text, with the server's time of it and the device's time it arrived.
 */
public class KQProjectContent {
    private String content;
    private long contentUpdateServerTime;
    private long contentUpdateClientTime;

    /** True when a is there and is later on the server than b, or b is not there. */
    public static boolean isNewer(KQProjectContent a, KQProjectContent b) {
        return a != null && (b == null || a.contentUpdateServerTime > b.contentUpdateServerTime);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getContentUpdateServerTime() {
        return contentUpdateServerTime;
    }

    public void setContentUpdateServerTime(long time) {
        this.contentUpdateServerTime = time;
    }

    public long getContentUpdateClientTime() {
        return contentUpdateClientTime;
    }

    public void setContentUpdateClientTime(long time) {
        this.contentUpdateClientTime = time;
    }
}
