/*
 * Sends downloads synchronously through one Retrofit instance, which is built on the first execute
 * and then shared by every id. A call is stored under its task id from its first execute until
 * cancel removes it, so a cancel can reach the call while it runs. The call factory comes either
 * from a name or from an instance, depending on the constructor used. An added interceptor passes
 * only requests to one fixed host to the external interceptor.
 */
package com.sankuai.meituan.retrofit2.downloader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;

/**
 * Executes download requests through a lazily built Retrofit instance, keeping one call per task id.
 */
final class RetrofitDownloadClient implements DownloadClient {

    private static final String CALL_FACTORY_NAME = "RetrofitDownloader";
    /**
     * Exactly one of this and callFactoryName is non-null, depending on the constructor.
     */
    private final RawCall.Factory callFactory;
    private final String callFactoryName;
    /**
     * volatile for the double-checked build in execute.
     */
    private volatile Retrofit retrofit;
    private final ConcurrentHashMap<Integer, Call<ResponseBody>> calls;
    private Interceptor interceptor;

    public RetrofitDownloadClient(@NonNull RawCall.Factory callFactory, @Nullable Interceptor interceptor) {
        this.callFactoryName = null;
        this.callFactory = callFactory;
        this.interceptor = interceptor;
        calls = new ConcurrentHashMap<Integer, Call<ResponseBody>>();
    }

    public RetrofitDownloadClient(@NonNull String callFactoryName, @Nullable Interceptor interceptor) {
        this.callFactoryName = callFactoryName;
        this.callFactory = null;
        this.interceptor = interceptor;
        calls = new ConcurrentHashMap<Integer, Call<ResponseBody>>();
    }

    @Nullable
    public final Response<ResponseBody> execute(final int id, final @NonNull Request request) throws IOException {
        Call<ResponseBody> call = calls.get(id);
        if (call == null){
            //如果为空,重建一个呗
            if (retrofit == null){
                // Locks on this client; the second check keeps two threads from each building an
                // instance.
                synchronized (this){
                    if (retrofit == null){
                        final Retrofit.Builder builder = new Retrofit.Builder()
                                .baseUrl("http://localhost/")
                                .from(CALL_FACTORY_NAME);
                        // A factory name wins when both are set, though each constructor sets only
                        // one.
                        if (callFactoryName != null){
                            builder.callFactory(callFactoryName);
                        }else if (callFactory != null){
                            builder.callFactory(callFactory);
                        }

                        //仅对指定域名的请求交给外部拦截器处理
                        builder.addInterceptor(chain -> {
                            try{
                                HttpUrl httpUrl = HttpUrl.parse(chain.request().url());
                                String host = httpUrl.host();
                                if (interceptor != null && host.equals("downloads.example")){
                                    return interceptor.intercept(chain);
                                }
                            } catch (Exception ignored){

                            }
                            return chain.proceed(chain.request());
                        });
                        retrofit = builder.build();
                    }
                }
            }
            call = retrofit.newCall(request);
            // Stored before executing so that cancel can find and stop the call while execute
            // blocks.
            calls.put(id, call);
        }
        return call.execute();
    }

    /**
     * Cancels and removes the stored call so the next execute for this id builds a new one. Returns
     * false when nothing was stored.
     */
    public final boolean cancel(final int id) {
        Call<ResponseBody> call = calls.remove(id);
        if (call != null) {
            call.cancel();
            return true;
        }
        return false;
    }
}
