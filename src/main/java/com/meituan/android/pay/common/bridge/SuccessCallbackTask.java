/*
 * Fills a given JSONObject with callback_status 0 and an empty data object.
 * HybridBusinessInvocationJSHandler runs it through TryUtils.tryRunVoid and then sends the filled
 * object to the page.
 */
package com.meituan.android.pay.common.bridge;

import com.meituan.android.paybase.utils.TryUtils;

import org.json.JSONObject;

final class SuccessCallbackTask implements TryUtils.ThrowingRunnable {
    private final JSONObject target;

    private SuccessCallbackTask(JSONObject target) {
        this.target = target;
    }

    public static TryUtils.ThrowingRunnable of(JSONObject jsonObject) {
        return new SuccessCallbackTask(jsonObject);
    }

    @Override
    public final void run() {
        try {
            JSONObject callbackData = this.target;
            // JSONObject.put declares the checked JSONException; the catch rethrows it unchanged
            // through sneakyThrow, so run needs no throws clause.
            callbackData.put("callback_status", 0);
            callbackData.put("data", new JSONObject());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
