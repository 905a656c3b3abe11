/*
 * Fetches the configuration of one login-page slot by key, as a Call, with extra query parameters.
 */
package com.meituan.passport.api;

import com.meituan.passport.pojo.Mop;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The promotion slots of the login page.
 */
public interface MopApi {
    /**
     * mopKey fills the {mopKey} path segment, and each map entry becomes a query parameter.
     */
    @GET("v1/mop/{mopKey}")
    Call<Mop> getMop(@Path("mopKey") String mopKey, @QueryMap Map<String, Object> query);
}
