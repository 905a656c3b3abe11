/*
 * Fetches an effect resource over HTTP unless a cache file for its URL already exists. download
 * first asks DslFileCache for the URL's file; on a hit the listener hears onSuccess at once, on
 * the calling thread. On a miss it builds the Retrofit service on first use, then runs the request
 * on the io scheduler and hands the result to a ResDownloadObserver. That observer gets this
 * downloader, the start time, the listener and the cache, and notifyFailure is the null-safe path
 * for reporting a failed download.
 */
package com.sankuai.waimai.irmo.render.load;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.waimai.irmo.render.cache.DslFileCache;

import java.io.File;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Downloads an effect resource (a DSL config) into its {@link DslFileCache} file; a file already
 * cached for the URL is handed on without a download.
 */
public final class IrmoResDownloader {

    public interface DownloadListener {
        void onSuccess(@NonNull File file);

        void onFailure();
    }

    interface ResService {
        @GET
        Observable<ResponseBody> download(@Url String url);
    }

    /**
     * Null until the first uncached download; built once and reused for every later request.
     */
    private ResService service;

    public void download(String url, DownloadListener listener) {
        // The cache entry is keyed by the URL, so repeated calls for one URL reuse one file.
        DslFileCache cache = DslFileCache.create(url);
        if (cache.isCached()) {
            // A null listener is allowed: the cached file is then simply not reported.
            if (listener != null) {
                listener.onSuccess(cache.getFile());
            }
            return;
        }
        if (service == null) {
            service = new Retrofit.Builder().baseUrl("http://res-cdn.example/")
                    .callFactory(CallFactorySingleton.getInstance("defaultokhttp"))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build().create(ResService.class);
        }
        // The request runs on the io scheduler; the start time is taken here so the observer can
        // measure the download.
        service.download(url).subscribeOn(Schedulers.io())
                .subscribe(new ResDownloadObserver(this, SystemClock.elapsedRealtime(), listener, cache));
    }

    void notifyFailure(DownloadListener listener) {
        if (listener != null) {
            listener.onFailure();
        }
    }
}
