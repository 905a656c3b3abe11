package com.dianping.sdk.pike.packet;

/**
 * A downward packet body answering a send.
 */
public class BaseReplyBean extends BaseBean {
    public int code;
    public String message;
    public String requestId;

    public void onFinish() {
    }

    public int size() {
        return 0;
    }
}
