/*
 * Builds the cvlog Retrofit client and wraps its two calls. Create it with Builder, then call init
 * before getConfig or uploadImage, since mApi stays null until init. init resolves the base url
 * through ServerSetting and uses OkHttp, Gson and the RxJava adapter. Neither call sets an observe
 * scheduler, so subscribers that touch views must switch threads themselves.
 */
package com.meituan.android.edfu.cvlog.netservice;

import android.content.Context;
import android.util.Log;

import com.meituan.android.common.ServerSetting;
import com.meituan.android.edfu.cvlog.netservice.bean.ConfigResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import okhttp3.OkHttpClient;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The cvlog monitor's requests. Each answer arrives on the io scheduler. The host goes through the
 * app's server setting (acatx.server). With upload off, image uploads are not sent.
 */
public final class NetService {
    static final String BASE_URL = "https://cvlog.example/";
    private static final String TAG = "CvlogNetService";

    /**
     * Copied from the Builder at construction, so later changes to that Builder do not reach this
     * instance.
     */
    private final boolean mLogging;
    private final boolean mUpload;
    private CvlogApi mApi;

    NetService(Builder builder) {
        mLogging = builder.mLogging;
        mUpload = builder.mUpload;
    }

    public void init(Context context) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ServerSetting.url(BASE_URL))
                .callFactory(OkHttpCallFactory.create(new OkHttpClient()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        if (mLogging) {
            // Logs each request's url with the response status, passing the request on unchanged.
            builder.addInterceptor(chain -> {
                RawResponse response = chain.proceed(chain.request());
                Log.d(TAG, chain.request().url() + " -> " + response.code());
                return response;
            });
        }
        mApi = builder.build().create(CvlogApi.class);
    }

    public Observable<ConfigResult> getConfig(String projectId, String groupId) {
        return mApi.getConfig(projectId, groupId).subscribeOn(Schedulers.io());
    }

    public Observable<ImageResult> uploadImage(ImageSaveRequest request) {
        if (!mUpload) {
            // No request is made; the empty Observable completes without emitting an ImageResult.
            return Observable.empty();
        }
        return mApi.uploadImage(request).subscribeOn(Schedulers.io());
    }

    /** Settings of a NetService. */
    public static final class Builder {
        boolean mLogging;
        /**
         * Upload is on by default, so a plain new Builder() uploads. withDefaults resets both
         * flags, undoing an earlier withLogging or withUpload(false) on the same builder.
         */
        boolean mUpload = true;

        public Builder withDefaults() {
            mLogging = false;
            mUpload = true;
            return this;
        }

        public Builder withLogging() {
            mLogging = true;
            return this;
        }

        public Builder withUpload(boolean upload) {
            mUpload = upload;
            return this;
        }

        /**
         * Each build gives a new instance that still needs init before use.
         */
        public NetService build() {
            return new NetService(this);
        }
    }
}
