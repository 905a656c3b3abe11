package com.meituan.android.mss.net;

import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.CompleteMultipartUploadResult;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/**
 * The S3-style storage API: put an object, or start a multipart upload, put its parts and
 * complete it. URLs are {@code <storage>/<bucket>/<key>}.
 */
public interface IMssService {

    @PUT
    Call<ResponseBody> putObject(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @POST
    Call<InitiateMultipartUploadResult> initiateMultipartUpload(@Url String url, @HeaderMap Map<String, String> headers);

    @PUT
    Call<ResponseBody> uploadPart(@Url String url, @Query("partNumber") String partNumber, @Query("uploadId") String uploadId,
                                  @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @POST
    Call<CompleteMultipartUploadResult> completeMultipartUpload(@Url String url, @Query("uploadId") String uploadId,
                                                                @Body CompleteMultipartUpload parts);
}
