package com.sankuai.meituan.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/** 预加载服务接口 */
public interface PreloadService {

    /**
     * PreloadManager always passes a null serviceId, so implementations have to accept null.
     */
    TaskHandle createHandle(String serviceId);

    /**
     * PreloadManager passes its isCustom argument through as forceUpload.
     */
    void logEvent(@NonNull String eventName, boolean forceUpload, Map<String, String> params);

    /** 获取服务状态 */
    int getState();

    /**
     * PreloadManager passes its third argument, named params, through as method.
     */
    void logNetworkEvent(String eventName, String url, String method, boolean success, Map<String, String> extra);

    /**
     * 调度任务
     *
     * @param taskId 任务ID
     * @param serviceType 服务类型
     * @param taskConfig 任务参数
     * @param trigger 触发器
     * @param preloadCallback 预加载回调
     */
    void scheduleTask(String taskId, @NonNull String serviceType, @NonNull Map<String, Object> taskConfig,
            @NonNull Trigger trigger, @Nullable Placeholder preloadType, @Nullable PreloadCallback2 preloadCallback);

    void logCustomEvent(String eventType, String eventData, Map<String, String> extraData);

    void logPageEvent(String pageId, String eventType, String eventValue, String extraData, Map<String, String> extra);

    void logPageView(@NonNull String pageId, Map<String, String> extra);

    /**
     * 预加载任务
     *
     * @param task 预加载任务，可自定义TaskConfig
     * @param preloadCallback 预加载回调
     */
    void preloadTask(@NonNull PreloadTask task, @Nullable PreloadCallback2 preloadCallback);

    /**
     * Both eventType and params are forwarded unchanged from PreloadManager.
     */
    void sendEvent(@NonNull String eventType, Map<String, String> params);

    /**
     * 上报预加载指标
     *
     * @param metricName 指标名称
     * @param metricData 指标数据
     */
    void reportMetrics(@NonNull String metricName, @Nullable Map<String, Object> metricData);
}
