package com.meituan.android.pay.process;

import com.google.gson.JsonObject;
import com.meituan.android.pay.model.CFCAModel;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * The pay server's certificate calls.
 */
public interface CFCARequestService {

    /** The user's certificate state ({status, certificate_num, real_name_auth_url}). */
    @POST("/cashier/cfca/certstatus")
    @FormUrlEncoded
    Call<CFCAModel.CertStatusResult> queryCertStatus(@Field("scene") String scene);

    /** What a download needs: {certificate_sn, server_signature}. */
    @POST("/cashier/cfca/certdownload")
    @FormUrlEncoded
    Call<JsonObject> prepareDownload(@Field("verify_types") String verifyTypes, @Field("scene") String scene);

    /** What signing a trade needs: {server_signature, server_sig_origin_text}. */
    @POST("/cashier/cfca/signinfo")
    @FormUrlEncoded
    Call<JsonObject> prepareSign(@Field("tradeno") String tradeNo, @Field("pay_token") String payToken);
}
