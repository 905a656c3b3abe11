package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

/**
 * A server-sent event stream; start opens it, cancel closes it.
 */
public interface EventSource {

    Request request();

    void start();

    void cancel();

    interface Factory {
        EventSource newEventSource(Request request, EventSourceListener listener);
    }
}
