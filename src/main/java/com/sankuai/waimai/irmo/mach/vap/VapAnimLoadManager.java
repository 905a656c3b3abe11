package com.sankuai.waimai.irmo.mach.vap;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.render.load.IrmoResDownloader;

import java.io.File;

/**
 * Loads a VAP animation video into the effect resource cache (a cached file is reused) and tells
 * its callback the file, or that the load failed.
 */
public final class VapAnimLoadManager {

    public interface LoadCallback {
        void onSuccess(@NonNull File file);

        void onFailed();
    }

    /** A caller's own listener on a load; it hears the same results. */
    public interface LoadListener extends LoadCallback {
    }

    private final String url;
    private final IrmoResDownloader downloader = new IrmoResDownloader();
    private volatile LoadCallback callback;

    public VapAnimLoadManager(String url) {
        this.url = url;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void load(String url) {
        downloader.download(url != null ? url : this.url, new IrmoResDownloader.DownloadListener() {
            @Override
            public void onSuccess(@NonNull File file) {
                LoadCallback target = callback;
                if (target != null) {
                    target.onSuccess(file);
                }
            }

            @Override
            public void onFailure() {
                LoadCallback target = callback;
                if (target != null) {
                    target.onFailed();
                }
            }
        });
    }
}
