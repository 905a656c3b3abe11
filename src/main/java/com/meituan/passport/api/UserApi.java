/*
 * Three form-encoded POST calls to the user service. Each returns a Retrofit Call that sends
 * nothing until it is run, and each takes a field map whose entries are sent next to the named
 * fields.
 */
package com.meituan.passport.api;

import com.meituan.passport.pojo.ResetTokenData;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.response.FaceLoginApplyResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/**
 * The user centre: logout reports and face login.
 */
public interface UserApi {
    /**
     * Sends fingerprint and uuid as named fields and reads the answer as ResetTokenData.
     */
    @FormUrlEncoded
    @POST("v1/user/logoutreport")
    Call<ResetTokenData> reportLogoutInfo(@Field("fingerprint") String fingerprint, @Field("uuid") String uuid,
                                          @FieldMap Map<String, Object> fields);

    /**
     * Takes the same fields as faceLogin; only the path and the answer type differ.
     */
    @FormUrlEncoded
    @POST("v1/user/faceloginapply")
    Call<FaceLoginApplyResult> faceLoginApply(@FieldMap Map<String, Object> fields, @Field("ticket") String ticket,
                                              @Field("request_code") String requestCode, @Field("response_code") String responseCode,
                                              @Field("fingerprint") String fingerprint);

    @FormUrlEncoded
    @POST("v1/user/facelogin")
    Call<User> faceLogin(@FieldMap Map<String, Object> fields, @Field("ticket") String ticket,
                         @Field("request_code") String requestCode, @Field("response_code") String responseCode,
                         @Field("fingerprint") String fingerprint);
}
