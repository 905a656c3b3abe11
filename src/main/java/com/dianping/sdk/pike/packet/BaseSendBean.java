package com.dianping.sdk.pike.packet;

/**
 * An upward packet body, with hooks for its send's progress.
 */
public class BaseSendBean extends BaseBean {
    public String requestId;

    public void onSendStart(String id) {
        this.requestId = id;
    }

    public void onSendRetry() {
    }

    public void onSendSuccess(long durationMs) {
    }

    public void onSendFailed(int code, long durationMs) {
    }

    /** The monitor command of this kind of packet; "" for none. */
    public String monitorCommand() {
        return "";
    }

    /** The body's size in bytes once encoded. */
    public int size() {
        return 0;
    }
}
