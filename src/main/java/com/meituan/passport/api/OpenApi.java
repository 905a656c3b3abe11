/*
 * Declares the account-maintenance service in two parts: the outer methods callers use, and a
 * nested Calls interface with each request's HTTP path and form names. The factory proxy links
 * them by method name and parameter types. Methods that return Observable run when subscribed, and
 * methods that return Call hand back the Call unchanged.
 */
package com.meituan.passport.api;

import com.meituan.passport.pojo.BaseData;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.ChangeMobileCheckData;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.YodaResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

import rx.Observable;

/**
 * Account maintenance: reopening a closed account, binding and changing the phone number, and
 * the third-party (WeChat, QQ) login and binding.
 */
public interface OpenApi {
    /**
     * Sends the common map fields plus the third-party type and authorization code.
     */
    Observable<User> oauthLogin(Map<String, Object> fields, String type, String code);

    /**
     * Takes no field map, so the form holds only token, type and code.
     */
    Observable<BindStatus> bindOauth(String token, String type, String code);

    Observable<BindStatus> bindOauthConfirm(String token, String ticket, String type, String code);
    /**
     * sensitiveInfo is sent as sensitive_info, and requestCode as request_code.
     */
    Observable<User> userReopen(Map<String, Object> fields, String ticket, String requestCode, String sensitiveInfo, String captcha);

    /**
     * Returns the Call unchanged; it sends the map fields plus fingerprint, uuid and ticket.
     */
    Call<YodaResult> bindGetMobile(Map<String, Object> fields, String fingerprint, String uuid, String ticket);

    Call<ChangeMobileCheckData> checkChangeMobile(String token, String type);

    /**
     * Sends the user's choice from the change-mobile window, with the token and type.
     */
    Call<BaseData> clickChangeMobileWindowBtn(String token, String choice, String type);

    /**
     * The HTTP form of each method, which the factory adapts to the return types above.
     */
    interface Calls {
        /**
         * Each Calls method must match its outer method's name and parameter types. Otherwise the
         * proxy's lookup throws when the method is called.
         */
        @FormUrlEncoded
        @POST("v1/open/oauthlogin")
        Call<User> oauthLogin(@FieldMap Map<String, Object> fields, @Field("type") String type, @Field("code") String code);

        @FormUrlEncoded
        @POST("v1/open/bindoauth")
        Call<BindStatus> bindOauth(@Field("token") String token, @Field("type") String type, @Field("code") String code);

        /**
         * Carries the ticket from a previous bindOauth, together with the same type and code.
         */
        @FormUrlEncoded
        @POST("v1/open/bindoauthconfirm")
        Call<BindStatus> bindOauthConfirm(@Field("token") String token, @Field("ticket") String ticket, @Field("type") String type, @Field("code") String code);

        @FormUrlEncoded
        @POST("v1/open/userreopen")
        Call<User> userReopen(@FieldMap Map<String, Object> fields, @Field("ticket") String ticket, @Field("request_code") String requestCode, @Field("sensitive_info") String sensitiveInfo, @Field("captcha") String captcha);

        @FormUrlEncoded
        @POST("v1/open/bindgetmobile")
        Call<YodaResult> bindGetMobile(@FieldMap Map<String, Object> fields, @Field("fingerprint") String fingerprint, @Field("uuid") String uuid, @Field("ticket") String ticket);

        @FormUrlEncoded
        @POST("v1/open/checkchangemobile")
        Call<ChangeMobileCheckData> checkChangeMobile(@Field("token") String token, @Field("type") String type);

        /**
         * The path differs from the method name: the click is posted to
         * v1/open/changemobilewindow.
         */
        @FormUrlEncoded
        @POST("v1/open/changemobilewindow")
        Call<BaseData> clickChangeMobileWindowBtn(@Field("token") String token, @Field("choice") String choice, @Field("type") String type);
    }
}
