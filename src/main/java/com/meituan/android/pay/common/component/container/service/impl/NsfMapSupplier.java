/*
 * Deferred conversion of a JsonObject into a Map<String, Object> using the fixed-number Gson.
 * PayContainerFragment runs it through TryUtils.tryRun for both the business params and the nsf
 * params.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;

final class NsfMapSupplier implements TryUtils.ThrowingSupplier {

    private final JsonObject params;

    private final PayContainerFragment outer;

    private NsfMapSupplier(PayContainerFragment outer, JsonObject params) {
        this.outer = outer;
        this.params = params;
    }

    public static TryUtils.ThrowingSupplier of(PayContainerFragment outer, JsonObject params) {
        return new NsfMapSupplier(outer, params);
    }

    @Override
    public final Object run() {
        JsonObject params = this.params;
        int marker = PayContainerFragment.INIT_MARKER;
        // Gson returns null for a null JsonElement, and the fragment skips any null map instead of
        // storing it.
        return GsonUtils
                .getFixedNumberGson()
                .fromJson(params, new MapTypeToken().getType());
    }
}
