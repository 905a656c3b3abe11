/*
 * Samples memory usage and the wall-clock time when an instance is created. Once the application
 * start time is set, it reports the delay between the two.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.utils.ResourceWatermarkUtils;

/**
 * 运行时创建时的内存水位与创建时机
 */
public class EngineStartInfo {
    private final long libcMemBegin = ResourceWatermarkUtils.getAppLibcMemByte();
    private final long javaMemBegin = ResourceWatermarkUtils.getAppUsedJavaMemByte();
    private final long createTime = System.currentTimeMillis();
    /**
     * Stays 0 until setApplicationStartTime is called, and 0 makes the getter return -1.
     */
    private volatile long applicationStartTime;

    public long getLibcMemBegin() {
        return libcMemBegin;
    }

    public long getJavaMemBegin() {
        return javaMemBegin;
    }

    public void setApplicationStartTime(long applicationStartTime) {
        this.applicationStartTime = applicationStartTime;
    }

    /** 从应用启动到本运行时创建的毫秒数，未知时为 -1 */
    public long getPreloadTaskFromApplicationStart() {
        // For example, created at 5000 ms with the app started at 3200 ms gives 1800.
        return applicationStartTime > 0 ? createTime - applicationStartTime : -1;
    }
}
