/*
 * Receives the result of a resource download as an rx Observer. A non-null ResponseBody is written
 * through the DslFileCache, and on success the cached file is handed to the listener. A null body,
 * a failed write or an error from the stream each report failure through the downloader's
 * notifyFailure with the same listener. onCompleted does nothing, so the outcome is decided only
 * in onNext or onError.
 */
package com.sankuai.waimai.irmo.render.load;

import android.os.SystemClock;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.waimai.foundation.utils.log.LogConfig;
import com.sankuai.waimai.irmo.render.cache.DslFileCache;

import java.io.File;

import rx.Observer;

final class ResDownloadObserver implements Observer {

    final IrmoResDownloader downloader;
    final IrmoResDownloader.DownloadListener listener;
    final DslFileCache cache;

    ResDownloadObserver(IrmoResDownloader downloader, long start, IrmoResDownloader.DownloadListener listener, DslFileCache cache) {
        this.downloader = downloader;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        SystemClock.elapsedRealtime();
        int logLevel = LogConfig.level;
        this.downloader.notifyFailure(this.listener);
    }

    @Override
    public final void onNext(Object o) {
        ResponseBody body = (ResponseBody) o;
        if (body == null) {
            this.downloader.notifyFailure(this.listener);
            return;
        }
        boolean writeSuccess = this.cache.writeBody(body);
        int logLevel = LogConfig.level;
        if (writeSuccess) {
            File file = this.cache.getFile();
            // With no listener, the written file is not reported to anyone. Failures still go
            // through notifyFailure.
            if (this.listener != null) {
                this.listener.onSuccess(file);
            }
        } else {
            this.downloader.notifyFailure(this.listener);
        }
    }

}
