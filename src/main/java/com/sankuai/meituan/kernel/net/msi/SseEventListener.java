/*
 * Turns EventSource callbacks into MSI events, tagging each with its taskId so the page can tell
 * concurrent streams apart. SseTask.start creates one instance per call, holding that call's
 * context.
 */
package com.sankuai.meituan.kernel.net.msi;

import androidx.annotation.Nullable;

import com.meituan.msi.bean.MsiContext;
import com.sankuai.meituan.kernel.net.msi.sse.SseErrorEvent;
import com.sankuai.meituan.kernel.net.msi.sse.SseMessageEvent;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

final class SseEventListener implements EventSourceListener {
    final MsiContext context;

    final String taskId;

    @Override
    public final void onFailure(@Nullable Throwable e, @Nullable RawResponse rawResponse) {
        SseErrorEvent sseErrorEvent = new SseErrorEvent();
        // A server response takes precedence, giving its HTTP status and reason. Without one,
        // errCode is 500 and msg is the exception message (which may be null) or "unknown error"
        // when there is no exception.
        if (rawResponse != null) {
            sseErrorEvent.errCode = rawResponse.code();
            sseErrorEvent.msg = rawResponse.reason();
        } else {
            sseErrorEvent.errCode = 500;
            sseErrorEvent.msg = "unknown error";
            if (e != null) {
                sseErrorEvent.msg = e.getMessage();
            }
        }
        // This uses the overload without the "default" first argument, unlike the other three
        // events.
        context.dispatchEvent("SseTask.onError", sseErrorEvent, taskId);
    }

    @Override
    public final void onEvent(@Nullable String id, @Nullable String type, String data) {
        SseMessageEvent sseMessageEvent = new SseMessageEvent();
        sseMessageEvent.id = id;
        sseMessageEvent.event = type;
        sseMessageEvent.data = data;
        // id and type may be null and are passed on as is, along with the raw data string.
        context.dispatchEvent("default", "SseTask.onMessage", sseMessageEvent, taskId);
    }

    SseEventListener(MsiContext context, String taskId) {
        this.context = context;
        this.taskId = taskId;
    }

    @Override
    public final void onOpen() {
        context.dispatchEvent("default", "SseTask.onOpen", null, taskId);
    }

    @Override
    public final void onClosed() {
        context.dispatchEvent("default", "SseTask.onClosed", null, taskId);
    }
}
