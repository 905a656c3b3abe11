package com.sankuai.waimai.mach.parser;

import java.util.List;

/**
 * A template event handler: the JS method name (a) and its arguments (b).
 */
public final class EventAction {

    private final String method;
    private final List<Object> args;

    public EventAction(String method, List<Object> args) {
        this.method = method;
        this.args = args;
    }

    public String a() {
        return method;
    }

    public List<Object> b() {
        return args;
    }
}
