package com.sankuai.meituan.retrofit2.raw;

/**
 * Receives the events of a server-sent event stream.
 */
public interface EventSourceListener {

    void onOpen();

    void onEvent(String id, String type, String data);

    void onClosed();

    /** response is null when the connection failed before an HTTP answer. */
    void onFailure(Throwable e, RawResponse response);
}
