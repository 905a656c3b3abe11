/*
 * The payload of a nested page's load event: which view it is for, the result code and message,
 * and three timings.
 */
package com.meituan.msi.container.nested.component.event;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A nested page finished loading (code 0) or failed, with its load timings (ms).
 */
@MsiSupport
public class OnLoadEvent {
    public String viewId;
    public int code;
    public String msg;
    public long loadTime;
    public long attachToWindowTime;
    public long insertChildPageTime;

    /**
     * All three timings are plain longs, so swapping their order here swaps the fields without any
     * error; the order is load, then attach-to-window, then insert-child-page.
     */
    public OnLoadEvent(String viewId, int code, String msg, long loadTime, long attachToWindowTime, long insertChildPageTime) {
        this.viewId = viewId;
        this.code = code;
        this.msg = msg;
        this.loadTime = loadTime;
        this.attachToWindowTime = attachToWindowTime;
        this.insertChildPageTime = insertChildPageTime;
    }

    /**
     * Leaves every timing at 0 and the strings null.
     */
    public OnLoadEvent() {
    }
}
