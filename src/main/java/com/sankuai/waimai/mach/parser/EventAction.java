package com.sankuai.waimai.mach.parser;

import java.util.List;

/**
 * A template event handler: the JS method name (getMethod) and its arguments (getArgs).
 */
public final class EventAction {

    private final String method;
    private final List<Object> args;

    public EventAction(String method, List<Object> args) {
        this.method = method;
        this.args = args;
    }

    public String getMethod() {
        return method;
    }

    public List<Object> getArgs() {
        return args;
    }
}
