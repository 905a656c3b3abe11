package com.meituan.android.mss.msi.upload.auth;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/**
 * The business auth server: POST bucketName and stringToSign as a form, get the signature.
 */
public interface IAuthService {

    @FormUrlEncoded
    @POST
    Call<AuthResponse> postAuth(@Url String authUrl, @HeaderMap Map<String, String> headers,
                                @FieldMap Map<String, String> body);
}
