/*
 * Wraps a request-params map as a throwing supplier, so that TryUtils can run its conversion to
 * the JSON object the common hybrid adapter gives the pay container.
 */
package com.meituan.android.cashier.newrouter;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;

import java.util.Map;

/**
 * Supplies the pay container's business params: the cashier's request params as a JSON object.
 */
final class ContainerParamsSupplier implements TryUtils.ThrowingSupplier<JsonObject> {
    private final Map<String, Object> params;

    private ContainerParamsSupplier(Map<String, Object> params) {
        this.params = params;
    }

    public static TryUtils.ThrowingSupplier<JsonObject> create(Map<String, Object> params) {
        return new ContainerParamsSupplier(params);
    }

    @Override
    public JsonObject run() {
        // A map that serializes to something other than an object, such as JSON null, makes
        // getAsJsonObject throw.
        return GsonUtils.getFixedNumberGson().toJsonTree(params).getAsJsonObject();
    }
}
