/*
 * Wraps the two persona endpoints. fetchPersonaConfig enqueues a config fetch with the caller's
 * callback, and uploadPersonaConfig enqueues an upload whose response or failure is only turned
 * into a string.
 */
package com.sankuai.meituan.video.persona.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Callback;

import java.util.Objects;

/**
 * @brief
 * 显然要使用的API就俩个，一个是配置的上传请求一个是拉取配置的请求
 */
public final class VideoPersonaApi {
    /**
     * 拉取请求，因为回调需要相干业务逻辑
     */
    public static void fetchPersonaConfig(VideoPersonaConfigFetchRequestBean requestBean, Callback<VideoPersonaResponseBean> callback) {
        // An exception thrown while creating or enqueuing the call is caught here, and in that
        // case the callback is not invoked.
        try {
            PersonaApiClient.getInstance().getService().getPersonaConfig(requestBean).enqueue(callback);
        } catch (Exception e) {
        }
    }

    /**
     * 上传请求回调其实完全没必要处理
     */
    public static void uploadPersonaConfig(VideoPersonaConfigUploadRequestBean requestBean) {
        try {
            // enqueue is asynchronous, so this method returns before the upload completes; the
            // upload tasks therefore continue the chain right away.
            PersonaApiClient.getInstance().getService().postPersonaConfigUpload(requestBean).enqueue(new Callback<VideoPersonaResponseBean>() {
                @Override
                public void onResponse(Call<VideoPersonaResponseBean> call, Response<VideoPersonaResponseBean> response) {
                    Objects.toString(response);
                }

                @Override
                public void onFailure(Call<VideoPersonaResponseBean> call, Throwable throwable) {
                    throwable.toString();
                }
            });
        } catch (Exception e) {
        }
    }
}
