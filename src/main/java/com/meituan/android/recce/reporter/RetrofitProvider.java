/*
 * Holds one lazily created Retrofit instance: the nested holder class is initialized on the first
 * getRetrofit call, and class initialization runs exactly once even under concurrent calls.
 */
package com.meituan.android.recce.reporter;

import com.sankuai.meituan.retrofit2.Retrofit;

public final class RetrofitProvider {

    private volatile Retrofit retrofit;

    RetrofitProvider() {
        retrofit = new Retrofit.Builder().baseUrl("https://api.example").callFactory("oknv").build();
    }

    public static Retrofit getRetrofit() {
        return RetrofitHolder.instance.retrofit;
    }

    private static final class RetrofitHolder {
        private static final RetrofitProvider instance = new RetrofitProvider();
    }
}
