package com.dianping.jscore;

/**
 * Stand-in for a native function exposed to the in-house JavaScript engine.
 */
public interface JavaScriptInterface {
    Value exec(Value[] values);
}
