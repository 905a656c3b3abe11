/*
 * Declares the single POST call the EH services use: a JSON request body, sent with per-call
 * headers to a full URL.
 */
package com.sankuai.eh.component.service.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/** The EH requests: a JSON body posted to a full URL. */
public interface EHNetService {
    @POST
    Call<ResponseBody> postJson(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
