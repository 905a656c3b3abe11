package com.sankuai.meituan.video.persona.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * The persona server's two calls: fetch the config made for this device, upload its capability.
 */
public interface VideoPersonaRequest {

    @POST("persona/config/fetch")
    Call<VideoPersonaResponseBean> getPersonaConfig(@Body VideoPersonaConfigFetchRequestBean requestBean);

    @POST("persona/config/upload")
    Call<VideoPersonaResponseBean> postPersonaConfigUpload(@Body VideoPersonaConfigUploadRequestBean requestBean);
}
