/*
 * Exposes an MSI method that asks PushService for the push token asynchronously and returns it to
 * the caller as a map under the key "pushToken". getPushToken resolves the application context
 * from the caller's activity and registers a PushCallbackAdapter. That adapter's onToken call
 * comes back through deliverPushToken into sendPushToken. Errors reach the caller through onError
 * with code 10001 when there is no activity, 10003 when the request throws, and 10002 when
 * delivery throws.
 */
package com.meituan.acatx.push;

import android.content.Context;

import com.dianping.base.push.pushservice.PushService;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiCustomContext;

import java.util.HashMap;
import java.util.Map;

/**
 * CatDesk 推送令牌 MSI 接口，提供 getPushToken。
 */
public class CatDeskPushApi implements IMsiCustomApi {
    private static final String TAG = "CatDeskPushApi";

    @MsiApiMethod(name = "getPushToken", scope = "default")
    public void getPushToken(MsiCustomContext context) {
        try {
            Context ctx = context.getActivity();
            if (ctx == null) {
                context.onError(10001, "Context is null");
                return;
            }
            // The long-lived push request gets the application context, so it does not hold on to
            // the activity.
            Context appCtx = ctx.getApplicationContext();
            // 通过回调适配器接收令牌
            PushService.getToken(appCtx, new PushCallbackAdapter(context));
        } catch (Throwable e) {
            // This is a nested try, so an exception thrown by onError itself is dropped rather
            // than leaving the method.
            try {
                context.onError(10003, "getPushToken error: " + e.getMessage());
            } catch (Throwable ignored) {
            }
        }
    }

    private static void sendPushToken(MsiCustomContext context, String token) {
        try {
            Map<String, Object> map = new HashMap<>();
            // A null token becomes "", so a successful result always carries the pushToken key.
            map.put("pushToken", token != null ? token : "");
            context.onSuccess(map);
        } catch (Throwable t) {
            try {
                context.onError(10002, "Callback error: " + t.getMessage());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 获取到推送令牌后，将其返回给调用方。
     */
    public static void deliverPushToken(MsiCustomContext context, String token) {
        sendPushToken(context, token);
    }
}
