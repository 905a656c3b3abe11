package com.meituan.passport.api;

import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.SmsResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/**
 * The verification service: the data of a verification page (which code to send, by SMS or
 * voice) for a request code, and sending that code.
 */
public interface VerifyApi {
    Observable<YodaResult> getPageData(String requestCode, String token, String captcha);

    Observable<SmsResult> sendSmsCode(String requestCode, String mobile, String countryCode, int isVoice);

    /**
     * The HTTP form of each method, which the factory adapts to the return types above.
     */
    interface Calls {
        @FormUrlEncoded
        @POST("v1/verify/pagedata")
        Call<YodaResult> getPageData(@Field("request_code") String requestCode, @Field("captcha_token") String token, @Field("captcha") String captcha);

        @FormUrlEncoded
        @POST("v1/verify/sendsms")
        Call<SmsResult> sendSmsCode(@Field("request_code") String requestCode, @Field("mobile") String mobile,
                                    @Field("countrycode") String countryCode, @Field("is_voice") int isVoice);
    }
}
