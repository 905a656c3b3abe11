package com.dianping.base.push.pushservice;

/**
 * Receives the push service's log lines.
 */
public interface PushCallback {
    void log(String tag, String message);
}
