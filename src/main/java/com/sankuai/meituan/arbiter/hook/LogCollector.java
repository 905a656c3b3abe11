package com.sankuai.meituan.arbiter.hook;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the log entries of one activity start and hands them to the listener once the start is
 * done.
 */
public final class LogCollector {

    private static final LogCollector INSTANCE = new LogCollector();

    private volatile LogListener logListener;

    private LogCollector() {
    }

    public static LogCollector instance() {
        return INSTANCE;
    }

    public void setLogListener(LogListener listener) {
        this.logListener = listener;
    }

    /**
     * Passes one entry of a finished start to the listener, if one is set.
     */
    public void addLogForExecStartActivity(String key, Object value) {
        LogListener listener = logListener;
        if (listener == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put(key, value);
        listener.onExecStartActivityFinish(param);
    }

    public interface LogListener {
        void onExecStartActivityFinish(Map<String, Object> param);
    }
}
