/*
 * Wraps a JS call's argument JSON in a deferred supplier that, when run, turns it into a
 * BridgeRequestBean with the shared Gson instance. HybridBusinessInvocationJSHandler creates it
 * through forArgs and hands it to TryUtils together with a fallback bean.
 */
package com.meituan.android.pay.common.bridge;

import com.google.gson.Gson;
import com.meituan.android.pay.common.bridge.bean.BridgeRequestBean;
import com.meituan.android.neohybrid.util.gson.GsonProvider;
import com.meituan.android.paybase.utils.TryUtils;

import org.json.JSONObject;

/**
 * 从 JS 调用中将参数 bean 化
 */
final class BusinessInvocationArgsParser implements TryUtils.ThrowingSupplier {
    private final JSONObject argsJson;

    private BusinessInvocationArgsParser(JSONObject argsJson) {
        this.argsJson = argsJson;
    }

    public static TryUtils.ThrowingSupplier forArgs(JSONObject argsJson) {
        return new BusinessInvocationArgsParser(argsJson);
    }

    @Override
    public final Object run() {
        final JSONObject args = this.argsJson;
        final Gson gson = GsonProvider.getGson();
        // Gson has no adapter for org.json types, so the JSONObject goes through its string form
        // before being read into the bean.
        return gson.fromJson(args.toString(), BridgeRequestBean.class);
    }
}
