/*
 * Exposes server-sent event tasks to the MSI bridge. SseTask.start opens a streaming request and
 * stores its EventSource under the caller's taskId in a concurrent map. SseTask.abort removes and
 * cancels that entry, and onDestroy cancels every entry still held. Stream events are not handled
 * here: a per-task SseEventListener sends them back through the context under the callback names
 * declared at the bottom, whose bodies stay empty. A task is only found by abort after start has
 * stored it, and abort for an unknown taskId still reports success.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.ResponseWithInnerData;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MsiHornConfig;
import com.sankuai.meituan.kernel.net.msi.sse.SseConnectParam;
import com.sankuai.meituan.kernel.net.msi.sse.SseErrorEvent;
import com.sankuai.meituan.kernel.net.msi.sse.SseMessageEvent;
import com.sankuai.meituan.retrofit2.Headers;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.EventSource;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SseApi implements IMsiApi, IContainerLifeCycle {
    /**
     * Shared by start, abort and onDestroy. An entry exists only after start() returned without
     * throwing, and a second start with the same taskId overwrites the earlier entry.
     */
    private final ConcurrentHashMap<String, EventSource> eventSources = new ConcurrentHashMap<>();

    @MsiApiMethod(name = "SseTask")
    public EmptyResponse SseTask(MsiContext context) {
        return EmptyResponse.INSTANCE;
    }


    @MsiApiMethod(name = "SseTask.abort")
    public void closeSseConnection(MsiContext context) {
        String taskId = context.getInnerArgs().get("taskId").getAsString();
        if (taskId == null || taskId.isEmpty()) {
            context.onError("taskId 为空", MSIError.getGeneralError(29999));
        } else {
            // The reply carries inner data tied to the taskId and is sent on both the found and
            // not-found paths.
            ResponseWithInnerData response = new ResponseWithInnerData();
            MsiHornConfig.handleNetapiInnerData(response, taskId);
            EventSource eventSource = eventSources.get(taskId);
            if (eventSource == null) {
                ApiLog.loganLogic("taskId: " + taskId + " eventSource not found");
                context.onSuccess(response);
                return;
            }
            // Removal comes before cancel, so even if cancel throws, the entry is gone and success
            // is still reported.
            try {
                eventSources.remove(taskId);
                eventSource.cancel();
            } catch (Exception e) {
                ApiLog.loganLogic("sseConnection close fail");
            }
            context.onSuccess(response);
        }
    }

    @MsiApiMethod(name = "SseTask.start", onSerializedThread = true,
            request = SseConnectParam.class)
    public void createSseConnection(SseConnectParam param, MsiContext context) {

        String taskId = context.getInnerArgs().get("taskId").getAsString();
        String url = param.url;
        String method = param.method;
        // A null method defaults to GET; other values pass through unchanged.
        if(method == null){
            method = "GET";
        }
        JsonElement data = param.data;
        if (taskId == null || taskId.isEmpty()) {
            context.onError("taskId 为空", MSIError.getGeneralError(29999));
            return;
        }

        if (!RequestUtils.isValidUrl(url)) {
            context.onError("url 格式不合法", MSIError.getGeneralError(29999));
            return;
        }
        // Query parameters are appended first, then the combined URL goes through processUrl with
        // the _mt options and the originating request.
        url = RequestUtils.processUrl(RequestUtils.appendQuery(url, param.param), param._mt, context.request);


        HashMap<String, String> headerMap = new HashMap<>();
        // Accept is put first, so a caller header with the exact key "Accept" replaces it; common
        // headers are added after the caller's.
        headerMap.put("Accept", "text/event-stream");
        Map<String, String> customHeaders = param.header;
        if (customHeaders != null) {
            headerMap.putAll(customHeaders);
        }
        RequestUtils.addCommonHeaders(headerMap, param._mt, context.request);
        Headers headers = Headers.of(headerMap);
        byte[] bytes = RequestUtils.serializeData(data);
        // The body's content type comes from the merged headers, so callers choose it through
        // their header map.
        String contentType = headers.get("content-type");
        RequestBody requestBody = RequestUtils.createRequestBody(method, data, bytes, contentType, null, true);
        // timeout 0: the event stream stays open until closed
        Request request = new Request.Builder().url(url).method(method).timeout(0).body(requestBody).headers(headers.toMap()).build();
        // One listener per task, so every event it dispatches carries this taskId.
        SseEventListener sseEventListener = new SseEventListener(context, taskId);
        try {
            // A fresh Retrofit with the SSE source factory is built for each connection; the base
            // URL only satisfies the builder, since the request already has a full URL.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(RequestUtils.BASE_URL).eventSourceFactory(new SseEventSourceFactory()).build();
            EventSource eventSource = retrofit.newEventSource(request, sseEventListener);
            eventSource.start();
            // Stored only after start() succeeds; if anything above throws, nothing is stored and
            // error 20001 is reported instead.
            eventSources.put(taskId, eventSource);
        } catch (Exception e) {
            ApiLog.loganLogic("sse connection error, url is " + url);
            context.onError("sse 连接失败", MSIError.getGeneralError(20001));
            return;
        }
        // Success here means the stream was started; open, message, error and close arrive later
        // through the listener.
        context.onSuccess(null);
    }

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onDestroy() {
        Collection<EventSource> values = eventSources.values();
        // One try wraps the whole loop, so a cancel that throws ends the loop early; the map is
        // cleared either way.
        try {
            for (EventSource value : values) {
                value.cancel();
            }
        } catch (Exception e) {
            // failures while cancelling are ignored
        }
        eventSources.clear();
    }

    /**
     * These stubs declare the callback event names and payload types for the bridge;
     * SseEventListener dispatches them.
     */
    @MsiApiMethod(isCallback = true, name = "SseTask.onOpen")
    public void onOpen(MsiContext context) {

    }

    @MsiApiMethod(isCallback = true, name = "SseTask.onMessage", response = SseMessageEvent.class)
    public void onMessage(MsiContext context) {

    }

    @MsiApiMethod(isCallback = true, name = "SseTask.onError", response = SseErrorEvent.class)
    public void onError(MsiContext context) {

    }

    @MsiApiMethod(isCallback = true, name = "SseTask.onClosed")
    public void onClose(MsiContext context) {

    }
}
