/*
 * Static helpers that route API calls to a nested child page's invoker through InvokerHelper,
 * passing along the page and its extra event parameters. The lifecycle hooks here do nothing, and
 * event renaming returns the name unchanged.
 */
package com.meituan.msi.container.nested.api;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMSIInvoker;
import com.meituan.msi.container.nested.core.InvokerHelper;

public final class ChildPageInvoker {

    public static void onParentPageAppear(IMSINestedChildPage page) {
    }

    public static void onParentPageDisappear(IMSINestedChildPage page) {
    }

    public static String replaceEventName(IMSINestedChildPage page, @NonNull String eventName) {
        return eventName;
    }

    public static void invokeChild(IMSINestedChildPage page, @NonNull String api, @NonNull JsonObject params, ApiCallback callback) {
        IMSIInvoker invoker = page.getChildMSIInvoker();
        // Without a child invoker the call is dropped and the callback is never invoked.
        if (invoker == null) return;

        InvokerHelper.callInvoker(page, invoker, api, params, callback, page.getEventExtraParams());
    }

    public static String invokeChildSync(IMSINestedChildPage page, @NonNull String api, @NonNull JsonObject params) {
        IMSIInvoker invoker = page.getChildMSIInvoker();
        // Returns null when the child page has no invoker.
        if (invoker == null) return null;

        return InvokerHelper.callInvokerSync(page, invoker, api, params, page.getEventExtraParams());
    }

    public static void onParentPageDestroy(IMSINestedChildPage page) {
    }
}
