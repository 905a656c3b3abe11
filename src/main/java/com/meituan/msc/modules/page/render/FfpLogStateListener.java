/*
 * Listens for log-state events from the weaver EventDispatcher. When an event belongs to this page
 * and the renderer flagged a black screen, it asks the engine whether detection was missed. If it
 * was, it sends an FFPEnd event with CMetricsSample set to 0 to the MSI API and clears the
 * collected C-metrics data. registerFfpListener must be called before any event arrives, and
 * unregisterFfpListener stops them.
 */
package com.meituan.msc.modules.page.render;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.EventDispatcher;
import com.meituan.android.common.weaver.interfaces.payload.ListenerEvent;
import com.meituan.android.common.weaver.interfaces.payload.LogStateListener;
import com.meituan.android.common.weaver.interfaces.payload.PendingListener;
import com.meituan.msc.common.utils.TraceUtils;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FFP 日志状态监听。
 * 未命中秒开检测时，通知 MSI 结束指标收集
 */
public final class FfpLogStateListener implements LogStateListener {
    /**
     * Held weakly so that the dispatcher registration does not keep the page alive. Once the page
     * is collected, incoming events are dropped.
     */
    private final WeakReference<PageRenderContext> pageRef;
    private final String pageUrl;

    public FfpLogStateListener(PageRenderContext page, String pageUrl) {
        this.pageRef = new WeakReference<>(page);
        this.pageUrl = pageUrl;
    }

    public void registerFfpListener() {
        EventDispatcher.getInstance().register(this, LogStateListener.class);
    }

    @Override
    public void onLogStateDetermined(@NonNull ListenerEvent listenerEvent) {
        PageRenderContext page = pageRef.get();
        if (page == null) {
            return;
        }
        String currentTraceId = page.getTraceId();
        MSCLogger.debug();

        PendingListener listenerData = listenerEvent.info;
        if (listenerData == null) {
            return;
        }
        String traceId = listenerData.traceId;
        // Events are matched on trace id and page URL together through TraceUtils.isSameTrace.
        // Events from other traces or pages are ignored.
        if (!TraceUtils.isSameTrace(traceId, currentTraceId, listenerData.pageUrl, pageUrl)) {
            return;
        }
        long time = listenerEvent.info.timestamp;

        PageRenderer renderer = page.getRenderer();
        // Acts only when the renderer recorded a black screen and the event is not yet reported.
        // checkDetection is called with the renderer's hash code right before isDetectionMissed is
        // read, so those two calls stay in this order.
        if (renderer != null && renderer.metrics.blackScreen && !listenerEvent.isReported()) {
            JSONObject ffpConfig = new JSONObject();
            page.getEngine().checkDetection(page.getRenderer().hashCode());
            if (page.getEngine().isDetectionMissed()) {
                try {
                    // JSONObject.put only throws for a null key or a non-finite number, so the
                    // ignored catch cannot fire for this constant.
                    ffpConfig.put("CMetricsSample", 0);
                } catch (JSONException ignored) {
                }
                MSCLogger.info("MSCFFPLogListener", "未命中秒开检测，取消MSI信息收集，给MSI发送FFPEnd事件, pageUrl=", pageUrl);
                page.getEngine().msiApi.sendEvent("FFPEnd", ffpConfig);
                page.getEngine().msiApi.getMetricsCollector().clearAllCMetricsData();
            }
        }
    }

    public void unregisterFfpListener() {
        EventDispatcher.getInstance().unregister(this, LogStateListener.class);
    }
}
