/*
 * Declares the Retrofit calls for the short-link and dynamic-code endpoints. getService builds a
 * new Retrofit client on every call, using the shared call factory, Gson conversion and a base
 * address resolved through ServerSetting. Callers run the returned Call themselves, either
 * synchronously with execute or queued.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import android.content.Context;

import com.meituan.android.common.ServerSetting;
import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.android.share.util.ShareCallFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

/**
 * The share link service: short links of poster QR codes and dynamic scan codes.
 */
public interface ShortUrlRequest {

    /**
     * The long link is sent as the "url" query parameter, which Retrofit encodes.
     */
    @GET("share/shorturl")
    Call<ShareShortUrlBean> getShortUrl(@Query("url") String url);

    @GET("share/dynamiccode")
    Call<DynamicBean> getDynamicCode(@Query("businessId") String businessId, @Query("dynamic") String dynamic);

    /**
     * Nothing is cached, so each call builds a new Retrofit instance and service proxy.
     */
    static ShortUrlRequest getService(Context context) {
        return new Retrofit.Builder().callFactory(ShareCallFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ServerSetting.url("https://api.example")).build().create(ShortUrlRequest.class);
    }
}
