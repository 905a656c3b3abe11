package com.sankuai.meituan.kernel.net.msi.sse;

/**
 * One server-sent event: its id, event type and data.
 */
public class SseMessageEvent {
    public String id;
    public String event;
    public String data;
}
