/*
 * Converts a JSONObject into a PayResultInfo in the supplier form that TryUtils runs, while
 * ResultJsonSerializer does the reverse with the same Gson.
 */
package com.meituan.android.hybridcashier.bridge.result;

import com.meituan.android.neohybrid.util.gson.GsonProvider;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.result.PayResultInfo;

import org.json.JSONObject;

final class ResultJsonParser implements TryUtils.ThrowingSupplier {
    private final JSONObject json;

    private ResultJsonParser(JSONObject jSONObject) {
        this.json = jSONObject;
    }

    public static TryUtils.ThrowingSupplier create(JSONObject jSONObject) {
        return new ResultJsonParser(jSONObject);
    }

    @Override
    public final Object run() {
        // The object is turned back into text because Gson reads JSON strings, not org.json
        // objects, and a null json throws at this point.
        return GsonProvider.getGson().fromJson(this.json.toString(), PayResultInfo.class);
    }
}
