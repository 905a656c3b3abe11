package com.meituan.android.hybridcashier.bridge.result;

import com.meituan.android.neohybrid.util.gson.GsonProvider;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.result.PayResultInfo;

/**
 * Serializes a PayResultInfo to a JSON string in the supplier form that TryUtils takes, using the
 * same GsonProvider.getGson() source as ResultJsonParser.
 */
final class ResultJsonSerializer implements TryUtils.ThrowingSupplier {
    private final PayResultInfo result;

    private ResultJsonSerializer(PayResultInfo payResultInfo) {
        this.result = payResultInfo;
    }

    public static TryUtils.ThrowingSupplier create(PayResultInfo payResultInfo) {
        return new ResultJsonSerializer(payResultInfo);
    }

    @Override
    public final Object run() {
        return GsonProvider.getGson().toJson(this.result);
    }
}
