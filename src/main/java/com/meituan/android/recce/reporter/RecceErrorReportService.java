/*
 * Retrofit-style interface that sends an error report as a form-encoded POST to a URL given with
 * each call.
 */
package com.meituan.android.recce.reporter;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.HashMap;

/**
 * 错误日志的上报接口（表单 POST）
 */
public interface RecceErrorReportService {
    /**
     * The url argument replaces any base URL, params become query parameters, headers are added to
     * this request, and body entries are sent as form fields.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postError(@Url String url, @QueryMap HashMap<String, String> params,
                                 @HeaderMap HashMap<String, String> headers, @FieldMap HashMap<String, Object> body);
}
