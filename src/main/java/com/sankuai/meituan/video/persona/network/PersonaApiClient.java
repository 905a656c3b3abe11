/*
 * Lazily builds one Retrofit instance with a Gson converter and the "oknv" call factory.
 * getService creates a VideoPersonaRequest proxy from it for the calls that VideoPersonaApi makes.
 */
package com.sankuai.meituan.video.persona.network;

import com.sankuai.meituan.retrofit2.Retrofit;

/**
 * 上传SOC型号的请求客户端实现
 */
public final class PersonaApiClient {

    private final Retrofit retrofit;

    private static volatile PersonaApiClient sInstance;

    public static PersonaApiClient getInstance() {
        if (sInstance == null) {
            synchronized (PersonaApiClient.class) {
                if (sInstance == null) {
                    sInstance = new PersonaApiClient();
                }
            }
        }
        return sInstance;
    }

    private PersonaApiClient() {
        // The base URL is passed through ServerSetting.url before Retrofit uses it.
        retrofit = new Retrofit.Builder().baseUrl(com.meituan.android.common.ServerSetting.url("https://api.example/"))
                .callFactory("oknv")
                .addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call creates a new service proxy, while the underlying Retrofit instance is shared.
     */
    public VideoPersonaRequest getService() {
        return retrofit.create(VideoPersonaRequest.class);
    }

}
