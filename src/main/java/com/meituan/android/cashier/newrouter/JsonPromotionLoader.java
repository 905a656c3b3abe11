/*
 * Defers reading a CouponInfo out of a JSONObject until run: the promotion child object is turned
 * back into text and parsed with the fixed-number Gson.
 */
package com.meituan.android.cashier.newrouter;

import org.json.JSONObject;

import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;

final class JsonPromotionLoader implements TryUtils.ThrowingSupplier {
    private final JSONObject promotionJson;

    private JsonPromotionLoader(JSONObject json) {
        this.promotionJson = json;
    }

    public static TryUtils.ThrowingSupplier create(JSONObject json) {
        return new JsonPromotionLoader(json);
    }

    @Override
    public final Object run() {
        JSONObject optJSONObject = this.promotionJson.optJSONObject("promotion");
        // optJSONObject yields null when promotion is missing or not an object, and run then
        // returns null instead of parsing.
        return optJSONObject != null ? GsonUtils.getFixedNumberGson().fromJson(optJSONObject.toString(), CouponInfo.class) : null;
    }
}
