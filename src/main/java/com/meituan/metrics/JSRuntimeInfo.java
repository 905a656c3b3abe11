package com.meituan.metrics;

/**
 * One JS runtime of the app: its thread, memory (KB), container kind, bundle and engine.
 */
public class JSRuntimeInfo {
    public final long threadId;
    public final long memSize;
    public final String bizType;
    public final String bundleName;
    public final String engineType;

    public JSRuntimeInfo(long threadId, long memSize, String bizType, String bundleName, String engineType) {
        this.threadId = threadId;
        this.memSize = memSize;
        this.bizType = bizType;
        this.bundleName = bundleName;
        this.engineType = engineType;
    }
}
