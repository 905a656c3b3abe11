package com.sankuai.meituan.common.net.request;

/**
 * The priority the network controller gives a request; higher goes first.
 */
public class RequestPriority {

    private final int priority;

    public RequestPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
