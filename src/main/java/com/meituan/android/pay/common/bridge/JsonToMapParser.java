/*
 * Converts a Gson JsonObject into a Map<String, Object> with the shared Gson instance and
 * MapTypeToken. The Neo nsf branch of HybridBusinessInvocationJSHandler runs it through
 * TryUtils.tryRun and replaces a null result with an empty map.
 */
package com.meituan.android.pay.common.bridge;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.util.gson.GsonProvider;
import com.meituan.android.paybase.utils.TryUtils;

import java.util.Map;

final class JsonToMapParser implements TryUtils.ThrowingSupplier {
    private final HybridBusinessInvocationJSHandler handler;
    private final JsonObject jsonParams;

    private JsonToMapParser(HybridBusinessInvocationJSHandler handler, JsonObject jsonParams) {
        this.handler = handler;
        this.jsonParams = jsonParams;
    }

    @Override
    public final Object run() {
        // The target type comes from MapTypeToken, so values declared as Object follow Gson's
        // mapping for untyped data rather than any bean.
        return (Map) GsonProvider.getGson().fromJson(this.jsonParams, new MapTypeToken().getType());
    }

    public static TryUtils.ThrowingSupplier create(final HybridBusinessInvocationJSHandler handler, final JsonObject jsonParams){
        return new JsonToMapParser(handler, jsonParams);
    }
}
