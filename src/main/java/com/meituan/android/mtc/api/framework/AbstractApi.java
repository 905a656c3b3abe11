/*
 * Base for bridge APIs. invoke turns an event name and a JSON payload into an MTCEvent through the
 * subclass's buildEvent, files the caller's ApiCallback in a lock-guarded map keyed by that event,
 * then hands the event to onInvoke. The subclass answers later, on any thread, by passing the same
 * event object to respondSuccess or respondFailure, which look up the callback, fire it and drop
 * the entry. When buildEvent returns null, invoke answers at once with a fail payload through
 * respondSuccess.
 */
package com.meituan.android.mtc.api.framework;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.common.unionid.oneid.cache.NumberParseUtils;
import com.meituan.android.mtc.api.framework.callback.ApiCallback;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.log.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Api对象都集成自这个接口
 *
 */
public abstract class AbstractApi {
    /**
     * Guards every read and write of pendingCallbacks, a plain HashMap that can be answered from
     * worker threads.
     */
    private final Object lock = new Object();
    /**
     * 该API下所有的事件
     */
    @NonNull
    public abstract String[] getEventNames();

    /**
     * 该 Api 的名字
     */
    protected String apiName;
    /**
     * 事件和callback的缓存
     */
    @NonNull
    private final HashMap pendingCallbacks;

    /**
     * apiName gets whatever the subclass passes; MonitorApi and RequestApi2 pass their instance
     * id, which then names the fail payloads they build.
     */
    public AbstractApi(String apiName) {
        this.apiName = apiName;
        this.pendingCallbacks = new HashMap();
    }

/**
 * API执行回调
 *
 * @param eventName 事件名称
 * @param payload 参数
 * @param callback 回调
 */
    public final void invoke(
            @NonNull String eventName, @NonNull String payload, @NonNull ApiCallback callback) {

        MTCEvent<?> event = buildEvent(eventName, payload);

        if (event == null) {
            LogUtils.logPrint(
                            "MTCAbsApi",
                            "actualParseParam failed: event is null");
            String failMessage = "data parse failed, check all parameter format";
            MTCBaseFailPayload tempPayload = new MTCBaseFailPayload(apiName, failMessage);
            // 截串读取callbackId
            int callbackId = -1;
            // The callback id is cut out of the raw text. For {"callbackId":12,"a":1} the slice
            // starts at callbackId":12,... with the colon at 11 and the comma at 14, so "12" is
            // parsed. With no key the id stays -1.
            int callbackIdPos = payload.indexOf("callbackId");
            if (callbackIdPos >= 0) {
                String callbackIdStr = payload.substring(callbackIdPos);
                int colonIndex = callbackIdStr.indexOf(":");
                int commaIndex = callbackIdStr.indexOf(",");
                commaIndex = (commaIndex == -1) ? callbackIdStr.length() : commaIndex;
                String idString = callbackIdStr.substring(colonIndex + 1, commaIndex);
                callbackId = NumberParseUtils.parseInt(idString);
            }
            MTCEvent<?> request = new MTCEvent<>(eventName, callbackId, tempPayload, false);
            synchronized (lock){
                // Filed under its own key and answered right away, so respondSuccess finds this
                // callback, passes the fail payload to onSuccess and removes the entry.
                pendingCallbacks.put(request, callback);
            }

            int requestCallbackT = request.callbackId;
            MTCEvent<?> response = new MTCEvent<>(eventName, requestCallbackT, tempPayload, false);
            this.respondSuccess(request, response);
        } else {
            synchronized (lock) {
                // Filed before onInvoke because a subclass may respond inside onInvoke on this
                // thread, as MonitorApi does, and the lookup must already find the callback.
                pendingCallbacks.put(event, callback);
            }

            // Parsed JSON may lack an event name; the invoked name fills it in.
            if (TextUtils.isEmpty(event.event)) {
                event.event = eventName;
            }

            onInvoke(eventName, event);
        }
    }
    /**
     * api 需要构建自己的event
     * 控制callbackId的具体怎么处理
     */
    @Nullable
    protected abstract MTCEvent<MTCBasePayload> buildEvent(@NonNull String eventName, @NonNull String payload);

    /**
     * 执行相应的请求
     */
    protected abstract void onInvoke(@NonNull String eventName, @NonNull MTCEvent<?> event);

    /**
     * The lookup and the removal each take the lock, and the callback runs outside it, so a slow
     * callback does not block other threads. An event with no entry, for example one already
     * answered, gets no delivery.
     */
    public final void respondSuccess(@NonNull MTCEvent<?> event, @NonNull MTCEvent<?> response) {
        ApiCallback callback;
        synchronized (lock) {
            callback = (ApiCallback) pendingCallbacks.get(event);
        }
        if (callback != null) {
            callback.onSuccess(response);
        }

        synchronized (lock) {
            pendingCallbacks.remove(event);
        }
    }

    public final void respondFailure(@NonNull MTCEvent<?> event, @NonNull MTCEvent<?> response) {
        ApiCallback callback;
        synchronized (lock) {
            callback = (ApiCallback) pendingCallbacks.get(event);
        }
        if (callback != null) {
            callback.onFailure(response);
        }

        synchronized (lock) {
            pendingCallbacks.remove(event);
        }
    }

    /**
     * 默认的json解析方式
     */

    @Nullable
    protected final MTCEvent<?> parseEvent(@NonNull String data) {
        // A fresh Gson per call. Any parse error yields null, which invoke treats as a parse
        // failure.
        try {
            Gson gson = new Gson();
            Type type = new EventTypeToken().getType();
            return gson.fromJson(data, type);
        } catch (Exception ignored) {
            return null;
        }
    }
}
