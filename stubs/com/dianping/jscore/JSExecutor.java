package com.dianping.jscore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the in-house JavaScript engine (a native engine this build does not have): it
 * keeps the interfaces and globals given to it, and execJS fails, since no script can run.
 */
public class JSExecutor {
    private final Map<String, JavaScriptInterface> interfaces = new ConcurrentHashMap<>();
    private final Map<String, Value> globals = new ConcurrentHashMap<>();

    public static JSExecutor create() {
        return new JSExecutor();
    }

    public void addJavaScriptInterface(String name, JavaScriptInterface javaScriptInterface) {
        interfaces.put(name, javaScriptInterface);
    }

    public void injectGlobalJSObject(String name, Value value) {
        globals.put(name, value);
    }

    public Value execJS(String script, String source) throws Exception {
        throw new UnsupportedOperationException("no JavaScript engine in this build");
    }

    public void destroy() {
        interfaces.clear();
        globals.clear();
    }
}
