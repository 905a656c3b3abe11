package com.meituan.passport.api;

import com.meituan.passport.pojo.CompassData;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

import rx.Observable;

/**
 * The sign-in service: password, SMS-code, ticket and bind-phone logins, and the login page's
 * configuration.
 */
public interface AccountApi {
    @FormUrlEncoded
    @POST("v7/account/login")
    Observable<User> loginv7(@FieldMap Map<String, Object> fields, @Field("yoda_token") String yodaToken,
                             @Field("verify_token") String verifyToken, @Field("captcha_token") String captchaToken,
                             @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("v1/account/ticketlogin")
    Observable<User> ticketLogin(@FieldMap Map<String, Object> fields, @Field("ticket") String ticket,
                                 @Field("face_token") String faceToken, @Field("fingerprint") String fingerprint);

    @FormUrlEncoded
    @POST("v2/account/verifylogin")
    Observable<User> verifyLogin(@FieldMap Map<String, Object> fields, @Field("response_code") String responseCode,
                                 @Field("user_ticket") String userTicket, @Field("request_code") String requestCode,
                                 @Field("face_token") String faceToken);

    @FormUrlEncoded
    @POST("v2/account/verifylogin")
    Call<User> verifyLoginCall(@FieldMap Map<String, Object> fields, @Field("response_code") String responseCode,
                               @Field("user_ticket") String userTicket, @Field("request_code") String requestCode,
                               @Field("fingerprint") String fingerprint);

    @FormUrlEncoded
    @POST("v1/account/requestcode")
    Observable<SmsRequestCode> peaseRequestCode(@FieldMap Map<String, Object> fields, @Field("voice_code_len") int voiceCodeLen,
                                                @Field("sms_code_len") int smsCodeLen, @Field("partner") String partner,
                                                @Field("need_risk") int needRisk, @Field("face_token") String faceToken,
                                                @Field("fingerprint") String fingerprint);

    @FormUrlEncoded
    @POST("v1/account/mobileloginapply")
    Observable<YodaResult> mobileLoginApply(@Field("mobile") String rsaMobile, @Field("countrycode") String countryCode,
                                            @Field("voice_code_len") int voiceCodeLen, @Field("sms_code_len") int smsCodeLen,
                                            @Field("partner") String partner, @Field("extra") String extra,
                                            @Field("force_voice") int forceVoice, @Field("face_token") String faceToken,
                                            @Field("fingerprint") String fingerprint, @Field("login_auth_ticket") String recommendTicket,
                                            @Field("login_auth_confirm") String loginAuthConfirm);

    @FormUrlEncoded
    @POST("v1/account/bindmobilelogincode")
    Observable<YodaResult> bindMobileLoginCode(@FieldMap Map<String, Object> fields, @Field("captcha_token") String token,
                                               @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("v1/account/bindmobilelogin")
    Observable<User> bindMobileLogin(@FieldMap Map<String, Object> fields, @Field("captcha_token") String token,
                                     @Field("captcha") String captcha);

    @GET("v1/account/compass")
    Call<CompassData> getCompassLoginData();
}
