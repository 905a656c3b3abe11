package com.meituan.msi.util;

/**
 * Remote config of the API thread pool: its core and maximum size and the idle time (ms) of
 * extra threads.
 */
public class ApiExecutorConfiguration {
    public int corePoolSize;
    public int maxPoolSize;
    public long keepAliveTime;
}
