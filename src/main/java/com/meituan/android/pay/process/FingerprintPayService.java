package com.meituan.android.pay.process;

import com.google.gson.JsonObject;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * The pay server's fingerprint payment: pays the trade once the device verified the fingerprint
 * for the server's challenge. Answers {is_payed, ...}.
 */
public interface FingerprintPayService {

    @POST("/cashier/fingerprintpay")
    @FormUrlEncoded
    Call<JsonObject> fingerprintPay(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken,
                                    @Field("challenge") String challenge, @Field("finger_type") int fingerType,
                                    @Field("scene") String scene);
}
