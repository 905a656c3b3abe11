/*
 * Defers parsing a bridge call's "data" field into a CreditBannerInfo, in the supplier form that
 * TryUtils.tryRun executes.
 */
package com.meituan.android.hybridcashier.bridge;

import com.meituan.android.hybridcashier.view.bean.CreditBannerInfo;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;

import org.json.JSONObject;

final class ArgsBeanParser implements TryUtils.ThrowingSupplier {
    private final JSONObject args;

    private ArgsBeanParser(JSONObject jSONObject) {
        this.args = jSONObject;
    }

    public static TryUtils.ThrowingSupplier wrap(JSONObject jSONObject) {
        return new ArgsBeanParser(jSONObject);
    }

    @Override
    public final Object run() {
        // Nothing is parsed until run() is called, so any Gson failure is raised inside the tryRun
        // call rather than at wrap().
        return GsonUtils.getFixedNumberGson().fromJson(this.args.optString("data"), CreditBannerInfo.class);
    }
}
