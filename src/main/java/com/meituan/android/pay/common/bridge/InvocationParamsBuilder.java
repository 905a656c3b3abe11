/*
 * Builds the JSON object handed to the container page. It holds business_params and
 * transmission_data, the member id, the zone user id, the touch-id flag and the global parameters.
 * HybridBusinessInvocationJSHandler.buildParams runs it through TryUtils.tryRun and substitutes an
 * empty object when the value is null.
 */
package com.meituan.android.pay.common.bridge;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.pay.common.data.params.GlobalNbParams;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.set.PaySettings;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.neohybrid.util.gson.GsonProvider;

import java.util.HashMap;

/**
 * 构造 JS Bridge 中的入参
 */
final class InvocationParamsBuilder implements TryUtils.ThrowingSupplier {
    private final HybridBusinessInvocationJSHandler handler;
    private final JsonObject businessParams;
    private final JsonObject transmissionData;

    private InvocationParamsBuilder(HybridBusinessInvocationJSHandler handler, JsonObject businessParams, JsonObject transmissionData) {
        this.handler = handler;
        this.businessParams = businessParams;
        this.transmissionData = transmissionData;
    }

    public static TryUtils.ThrowingSupplier create(HybridBusinessInvocationJSHandler handler, JsonObject businessParams, JsonObject transmissionData) {
        return new InvocationParamsBuilder(handler, businessParams, transmissionData);
    }

    @Override
    public final Object run() {
        final JsonObject businessParams = this.businessParams;
        final JsonObject transmissionData = this.transmissionData;
        final Gson gson = GsonProvider.getGson();
        HashMap<String, Object> params = new HashMap<>();
        // A null section is left out entirely rather than written as a null field.
        if (businessParams != null) {
            params.put("business_params", businessParams);
        }
        if (transmissionData != null) {
            params.put("transmission_data", transmissionData);
        }
        params.put("member_id", PaySettings.getMemberId());
        params.put("zone_user_id", PayConfig.getInstance().getPayProvider().getPayUserID());
        params.put("has_touchid", NeoHybridDeviceInfo.hasTouchId());
        // Global parameters are added last, so any key they share with the entries above replaces
        // those values.
        params.putAll(GlobalNbParams.newInstance().toParams());
        // Converting a HashMap gives a JsonObject whose key order follows HashMap iteration, not
        // insertion. For example, business params {"a":1} with no transmission data give
        // {"business_params":{"a":1},"member_id":…,"zone_user_id":…,"has_touchid":…} plus the
        // global keys.
        return gson.toJsonTree(params).getAsJsonObject();
    }
}
