package com.sankuai.meituan.kernel.net.msi.sse;

/**
 * An event stream failure: the HTTP status (500 without one) and its message.
 */
public class SseErrorEvent {
    public int errCode;
    public String msg;
}
