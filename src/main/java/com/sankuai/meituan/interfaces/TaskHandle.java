/*
 * Handle that PreloadTask obtains from PreloadManager; it reports a service type and receives
 * cancel, pause and resume notifications.
 */
package com.sankuai.meituan.interfaces;

/** 任务句柄 */
public interface TaskHandle {

    enum ServiceType {
        CONTAINER_WARMUP,
        API_PREFETCH,
        RESOURCE_DOWNLOAD,
        CPU_INTENSIVE,
        IO_INTENSIVE,
        MEMORY_INTENSIVE,
        OTHER // 其他类型
    }

    ServiceType getServiceType();

    void onCancel();

    void onPause();

    void onResume();
}
