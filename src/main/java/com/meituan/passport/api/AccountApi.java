/*
 * Declares the sign-in service twice. Callers use the outer methods, most of which return
 * Observables. The nested Calls interface gives each method its HTTP verb, path and form field
 * names. When AbsApiFactory builds this interface, its proxy finds the Calls method with the same
 * name and parameter types and runs it. An outer method that returns Observable gets a
 * subscribe-time Observable, and one that returns Call gets the Call unchanged.
 */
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
    /**
     * Sends the common fields from the map, plus yoda_token, verify_token, captcha_token and
     * captcha, to v7/account/login.
     */
    Observable<User> loginv7(Map<String, Object> fields, String yodaToken, String verifyToken, String captchaToken, String captcha);

    Observable<User> ticketLogin(Map<String, Object> fields, String ticket, String faceToken, String fingerprint);

    Observable<User> verifyLogin(Map<String, Object> fields, String responseCode, String userTicket, String requestCode, String faceToken);

    /**
     * Returns the Call unchanged, so the caller decides when to execute it. It posts to the same
     * path as verifyLogin but sends fingerprint in place of face_token.
     */
    Call<User> verifyLoginCall(Map<String, Object> fields, String responseCode, String userTicket, String requestCode, String fingerprint);

    Observable<SmsRequestCode> peaseRequestCode(Map<String, Object> fields, int voiceCodeLen, int smsCodeLen, String partner, int needRisk, String faceToken, String fingerprint);

    /**
     * Takes no field map, so only these named parameters make up the form. recommendTicket is sent
     * as login_auth_ticket.
     */
    Observable<YodaResult> mobileLoginApply(String rsaMobile, String countryCode, int voiceCodeLen, int smsCodeLen, String partner, String extra, int forceVoice, String faceToken, String fingerprint, String recommendTicket, String loginAuthConfirm);

    Observable<YodaResult> bindMobileLoginCode(Map<String, Object> fields, String token, String captcha);

    /**
     * Uses the captcha token from a bind-mobile code request, sent as captcha_token, together with
     * the code the user entered.
     */
    Observable<User> bindMobileLogin(Map<String, Object> fields, String token, String captcha);

    Observable<User> mobileOperatorLogin(Map<String, Object> fields);

    /**
     * Returns the Call unchanged; the GET has no parameters of its own.
     */
    Call<CompassData> getCompassLoginData();

    /**
     * The HTTP form of each method, which the factory adapts to the return types above.
     */
    interface Calls {
        /**
         * Each Calls method must match its outer method's name and parameter types exactly.
         * Otherwise the proxy's getMethod lookup throws when that method is called.
         */
        @FormUrlEncoded
        @POST("v7/account/login")
        Call<User> loginv7(@FieldMap Map<String, Object> fields, @Field("yoda_token") String yodaToken, @Field("verify_token") String verifyToken, @Field("captcha_token") String captchaToken, @Field("captcha") String captcha);

        @FormUrlEncoded
        @POST("v1/account/ticketlogin")
        Call<User> ticketLogin(@FieldMap Map<String, Object> fields, @Field("ticket") String ticket, @Field("face_token") String faceToken, @Field("fingerprint") String fingerprint);

        @FormUrlEncoded
        @POST("v2/account/verifylogin")
        Call<User> verifyLogin(@FieldMap Map<String, Object> fields, @Field("response_code") String responseCode, @Field("user_ticket") String userTicket, @Field("request_code") String requestCode, @Field("face_token") String faceToken);

        /**
         * Posts to the same path as verifyLogin, with fingerprint instead of face_token.
         */
        @FormUrlEncoded
        @POST("v2/account/verifylogin")
        Call<User> verifyLoginCall(@FieldMap Map<String, Object> fields, @Field("response_code") String responseCode, @Field("user_ticket") String userTicket, @Field("request_code") String requestCode, @Field("fingerprint") String fingerprint);

        @FormUrlEncoded
        @POST("v1/account/requestcode")
        Call<SmsRequestCode> peaseRequestCode(@FieldMap Map<String, Object> fields, @Field("voice_code_len") int voiceCodeLen, @Field("sms_code_len") int smsCodeLen, @Field("partner") String partner, @Field("need_risk") int needRisk, @Field("face_token") String faceToken, @Field("fingerprint") String fingerprint);

        /**
         * The form names differ from the parameter names: countrycode, force_voice and
         * login_auth_ticket.
         */
        @FormUrlEncoded
        @POST("v1/account/mobileloginapply")
        Call<YodaResult> mobileLoginApply(@Field("mobile") String rsaMobile, @Field("countrycode") String countryCode, @Field("voice_code_len") int voiceCodeLen, @Field("sms_code_len") int smsCodeLen, @Field("partner") String partner, @Field("extra") String extra, @Field("force_voice") int forceVoice, @Field("face_token") String faceToken, @Field("fingerprint") String fingerprint, @Field("login_auth_ticket") String recommendTicket, @Field("login_auth_confirm") String loginAuthConfirm);

        /**
         * The parameter named token is sent as captcha_token.
         */
        @FormUrlEncoded
        @POST("v1/account/bindmobilelogincode")
        Call<YodaResult> bindMobileLoginCode(@FieldMap Map<String, Object> fields, @Field("captcha_token") String token, @Field("captcha") String captcha);

        @FormUrlEncoded
        @POST("v1/account/bindmobilelogin")
        Call<User> bindMobileLogin(@FieldMap Map<String, Object> fields, @Field("captcha_token") String token, @Field("captcha") String captcha);

        /**
         * Sends only the entries of the fields map.
         */
        @FormUrlEncoded
        @POST("v1/account/operatorlogin")
        Call<User> mobileOperatorLogin(@FieldMap Map<String, Object> fields);

        @GET("v1/account/compass")
        Call<CompassData> getCompassLoginData();
    }
}
