/*
 * Deferred lookup of the nsf_params object inside a plugin config entry, run by
 * PayContainerFragment through TryUtils.tryRun.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.utils.TryUtils;

final class NsfParamsSupplier implements TryUtils.ThrowingSupplier {

    private final JsonObject params;

    private NsfParamsSupplier(JsonObject params) {
        this.params = params;
    }

    public static TryUtils.ThrowingSupplier of(JsonObject params) {
        return new NsfParamsSupplier(params);
    }

    @Override
    public final Object run() {
        JsonObject params = this.params;
        int marker = PayContainerFragment.INIT_MARKER;
        // Throws NullPointerException when params is null or has no nsf_params member. Throws
        // IllegalStateException when that member is not a JSON object.
        return params
                .get("nsf_params")
                .getAsJsonObject();
    }
}
