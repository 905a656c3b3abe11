/*
 * Retrofit resolves these paths against the base url NetService sets. Project and group go as the
 * project_id and group_id query parameters, and each call returns an Observable that sends its
 * request on subscribe.
 */
package com.meituan.android.edfu.cvlog.netservice;

import com.meituan.android.edfu.cvlog.netservice.bean.ConfigResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The cvlog server's two requests: the upload settings, and one image upload as JSON. */
interface CvlogApi {
    @GET("cvlog/config")
    Observable<ConfigResult> getConfig(@Query("project_id") String projectId, @Query("group_id") String groupId);

    @POST("cvlog/image")
    Observable<ImageResult> uploadImage(@Body ImageSaveRequest request);
}
