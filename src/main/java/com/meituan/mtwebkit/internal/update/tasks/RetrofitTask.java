/*
 * Builds a Retrofit instance on an OkHttp client for the configured base URL, using a Gson
 * converter. The instance is returned as a plain Object, so consumers must cast it to Retrofit.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.metrics.traffic.reflection.OkHttp3Reflection;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitTask extends BaseTask {

    @Override
    protected final Object doWork() throws Throwable {
        // The base URL comes from MTWebViewConfigManager each time this task runs.
        String baseUrl = MTWebViewConfigManager.getBaseUrl();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttp3Reflection.install(builder);
        // Connect timeout is 60 s and read timeout is 20 s. The traffic hook is applied before these are set
        // and build() is called.
        OkHttpCallFactory callFactory = OkHttpCallFactory.create(builder.connectTimeout(60000L, TimeUnit.MILLISECONDS).readTimeout(20000L, TimeUnit.MILLISECONDS).build());
        // GsonConverterFactory maps request and response bodies to and from JSON.
        return (new Retrofit.Builder()).baseUrl(baseUrl).callFactory(callFactory).addConverterFactory(GsonConverterFactory.create()).build();
    }
}
