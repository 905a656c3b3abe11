/*
 * Handles the "use" API by routing a call to a custom bridge implementation registered in the
 * service loader under the payload's key. buildEvent parses the JSON param, and onInvoke hands the
 * game id and data to the first implementation found. The result arrives through a callback:
 * success is wrapped in a result payload and sent with respondSuccess. A missing key, a missing
 * implementation, a reported error or a thrown exception each become a fail payload sent with
 * respondFailure. Every response reuses the request's callbackId so the caller can match it.
 */
package com.meituan.android.mtc.api.use;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;
import com.meituan.android.mtc.callback.ErrorResult;
import com.meituan.android.mtc.callback.ResultCallback;
import com.meituan.android.mtc.log.LogUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * use的处理
 */
public final class UseHandler extends AbstractApi {

    @Override
    protected final void onInvoke(@NonNull String atomEventName, @NonNull MTCEvent<?> event) {
        MTCUsePayload payload = (MTCUsePayload) event.payload;

        // Fails at once without touching the service loader when there is no payload or the key is
        // empty.
        if (payload == null || TextUtils.isEmpty(payload.key)) {
            MTCBaseFailPayload basePayload = new MTCBaseFailPayload(apiName, "Failed: param key is null.");
            MTCEvent<MTCBasePayload> resultEvent = new MTCEvent<>(atomEventName, event.callbackId, basePayload, false);
            respondFailure(event, resultEvent);
            return;
        }

        try {
            // 从 service-loader 读取对应key的 mtc自定义桥的实现类
            List<MTCCustomizeBridgeAbility> abilities = ServiceLoader.loadServices(MTCCustomizeBridgeAbility.class, payload.key);
            // Only the first loaded implementation is used; a null list, an empty list or a null
            // first entry all report the key as undefined, e.g. key "scan" gives "Failed:
            // use('scan') is undefined.".
            if (abilities == null ||
                    abilities.size() == 0 ||
                    abilities.get(0) == null) {
                LogUtils.logWarning("MGCCustomizeBridgeApi", payload.key + " not found from service-loader.");
                MTCBaseFailPayload basePayload = new MTCBaseFailPayload(apiName, String.format("Failed: use('%s') is undefined.", payload.key));
                MTCEvent<MTCBasePayload> resultEvent = new MTCEvent<>(atomEventName, event.callbackId, basePayload, false);
                respondFailure(event, resultEvent);
                return;
            }

            // The callback may run later, so it captures atomEventName and event to address the
            // response to the original request.
            abilities.get(0).handle(payload.gameId, payload.data, new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.logDebug("MGCCustomizeBridgeApi", "native success => " + s);
                    // 结果回调给MTC小游戏
                    MTCEvent<MTCBasePayload> resultEvent =
                            new MTCEvent<>(atomEventName, event.callbackId, new MTCUseResultPayload(apiName, s), true);
                    respondSuccess(event, resultEvent);
                }

                @Override
                public void onError(@NonNull ErrorResult errorResult) {
                    // The error's debug text becomes the failure message shown to the caller.
                    MTCBaseFailPayload basePayload = new MTCBaseFailPayload(apiName, errorResult.getDbg());
                    MTCEvent<MTCBasePayload> resultEvent = new MTCEvent<>(atomEventName, event.callbackId, basePayload, false);
                    respondFailure(event, resultEvent);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while loading or calling the implementation are reported with
            // their message instead of propagating.
            MTCBaseFailPayload basePayload = new MTCBaseFailPayload(apiName, String.format("Failed: use('%s') invoke fail by %s", payload.key, e.getMessage()));
            MTCEvent<MTCBasePayload> resultEvent = new MTCEvent<>(atomEventName, event.callbackId, basePayload, false);
            respondFailure(event, resultEvent);
        }
    }

    @Nullable
    @Override
    protected final MTCEvent<MTCBasePayload> buildEvent(@NonNull String atomEventName, @NonNull String param) {
        try {
            // Malformed param yields null rather than throwing.
            return new Gson().fromJson(param, new UseTypeToken().getType());
        } catch (Exception e) {
            return null;
        }
    }

    public UseHandler(String apiName) {
        super(apiName);
    }

    @Override
    @NonNull
    public final String[] getEventNames() {
        return new String[]{"use"};
    }
}
