/*
 * Holds the start and end of one container lifecycle stage, both in milliseconds.
 */
package com.meituan.android.mrn.container;

public class ContainerStageTimestamp {
    public long startTime; // 容器生命周期开始阶段的毫秒数
    public long endTime; // 容器生命周期结束阶段的毫秒数

    public ContainerStageTimestamp(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
