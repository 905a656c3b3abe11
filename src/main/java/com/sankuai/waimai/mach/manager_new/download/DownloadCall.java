/*
 * Runs one bundle file request through the configured service. execute() hands the call to the
 * download executor, run() blocks there on the request, and the outcome is posted to the callback
 * executor. The optional listener hears a successful response on the download thread before the
 * callback's task is even posted. run() dereferences both executors and the callback, so these
 * must be set before execute(); the listener may stay null.
 */
package com.sankuai.waimai.mach.manager_new.download;

import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.waimai.mach.manager.download.service.FileDownloadService;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;

import java.util.concurrent.Executor;

/**
 * One bundle download: fetched on the download pool, answered on the callback pool.
 */
public final class DownloadCall implements Runnable {

    public interface Callback {
        void onFailure(Throwable throwable, int errorCode);

        void onSuccess(Response<ResponseBody> response);
    }

    private final Builder builder;

    private DownloadCall(Builder builder) {
        this.builder = builder;
    }

    public String getBundleName() {
        // The name comes from the bundle info's directory name, the same name other parts of the
        // manager use to key a bundle.
        return BundleUtils2.getDirName(builder.bundleInfo);
    }

    public void execute() {
        builder.downloadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            // Only a thrown exception leads to onFailure, so a response that is not successful
            // still goes to the callback's onSuccess, and the callback has to check the response
            // itself.
            final Response<ResponseBody> response = builder.service.downloadFile(builder.bundleInfo.getUrl(), builder.type).execute();
            // The listener is skipped for unsuccessful responses. It runs on the download thread,
            // so a slow listener delays the callback.
            if (builder.listener != null && response.isSuccessful()) {
                builder.listener.onSuccess(builder.bundleInfo);
            }
            builder.callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    builder.callback.onSuccess(response);
                }
            });
        } catch (final Exception e) {
            builder.callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Every exception is reported with the fixed code 18001. This includes a
                    // failed request and an exception thrown by the listener.
                    builder.callback.onFailure(e, 18001);
                }
            });
        }
    }

    /**
     * The built call keeps this builder itself and reads its fields when it runs, so a setter
     * called after build() still changes that call.
     */
    public static final class Builder {
        private final FileDownloadService service;
        private final BundleInfo bundleInfo;
        private Executor downloadExecutor;
        private Executor callbackExecutor;
        private BundleDownloadAdapter listener;
        private Callback callback;
        private String type;

        public Builder(FileDownloadService service, BundleInfo bundleInfo) {
            this.service = service;
            this.bundleInfo = bundleInfo;
        }

        public Builder setDownloadExecutor(Executor executor) {
            this.downloadExecutor = executor;
            return this;
        }

        public Builder setCallbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public Builder setListener(BundleDownloadAdapter listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public DownloadCall build() {
            return new DownloadCall(this);
        }
    }
}
