/*
 * Describes one image load and the fluent builder that starts it. A Builder takes its size and
 * resize flag from CdnHostConfig when it is created, then collects the URL, a local source,
 * quality and callbacks; into or intoCallback runs submit. submit fills in the target view and
 * context, asks CdnResizeUtil for a resized URL, copies the fields into an ImageRequest and passes
 * that to the configured listener as a PicassoImageLoader, which reads it back through the
 * getters. A load that throws is reported to whichever callbacks are set.
 */
package com.sankuai.meituan.mtimageloader.config;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.mtimageloader.utils.CdnResizeUtil;
import com.sankuai.meituan.mtimageloader.utils.ResultCallback;
import com.sankuai.waimai.picasso_loader.PicassoImageLoader;

import java.io.File;
import java.util.HashSet;

public final class ImageRequest {
    @Nullable
    private Context context;

    @Nullable
    private ImageView imageView;

    /**
     * Has no getter; only getContext reads it, and only after imageView.
     */
    @Nullable
    private final ImageView targetView;

    @Nullable
    private String resizedUrl;

    private String url;

    @Nullable
    private String filePath;

    @Nullable
    private LoadCallback loadCallback;

    @Nullable
    private ResultCallback resultCallback;

    @Nullable
    private String contentUri;

    private int scaleType;

    private boolean diskCache;

    private boolean memoryCache;

    /**
     * Copies every field it keeps from the builder; size, quality and resizeEnabled are not kept
     * and only shape resizedUrl.
     */
    public ImageRequest(Builder builder) {
        this.context = builder.context;
        this.resizedUrl = builder.resizedUrl;
        this.url = builder.url;
        this.filePath = builder.filePath;
        this.contentUri = builder.contentUri;
        this.resultCallback = builder.resultCallback;
        this.imageView = builder.imageView;
        this.targetView = builder.targetView;
        this.memoryCache = builder.memoryCache;
        this.diskCache = builder.diskCache;
        this.scaleType = builder.scaleType;
        this.loadCallback = builder.loadCallback;
    }

    @Nullable
    public final Context getContext() {
        // instanceof is false for null, so this acts as the null check. The fallbacks are the
        // image view, then the target view, and last the app context, which stays null until
        // CdnHostConfig.init runs.
        if (this.context instanceof Context) {
            return context;
        } else if(imageView != null && imageView.getContext() != null) {
            return imageView.getContext();
        } else if(targetView != null && targetView.getContext() != null) {
            return targetView.getContext();
        } else {
            return CdnHostConfig.getAppContext();
        }
    }

    @Nullable
    public final String getResizedUrl() {
        return resizedUrl;
    }

    public final String getUrl() {
        return url;
    }

    @Nullable
    public final String getFilePath() {
        return filePath;
    }

    @Nullable
    public final ImageView getImageView() {
        return imageView;
    }

    @Nullable
    public final ResultCallback getResultCallback() {
        return resultCallback;
    }

    @Nullable
    public final String getContentUri() {
        return contentUri;
    }

    public final int getScaleType() {
        return scaleType;
    }

    public final boolean isDiskCache() {
        return diskCache;
    }

    public final boolean isMemoryCache() {
        return memoryCache;
    }

    @Nullable
    public final LoadCallback getLoadCallback() {
        return loadCallback;
    }

    public interface LoadCallback {
        void onFail();

        void onSuccess();
    }

    public static final class Builder {
        private static HashSet pendingRequests = new HashSet();

        @Nullable
        private Context context;

        @Nullable
        private ImageView imageView;

        @Nullable
        private ImageView targetView;

        @Nullable
        private String resizedUrl;

        private String url;

        @Nullable
        private String filePath;

        @Nullable
        private LoadCallback loadCallback;

        @Nullable
        private ResultCallback resultCallback;

        @Nullable
        private String contentUri;

        private int scaleType;

        private boolean diskCache;

        private boolean memoryCache;

        private int size;

        private int quality;

        private boolean resizeEnabled;

        /**
         * Size and the resize flag are read now, not at submit, so CdnHostConfig.setDefaultSize
         * and enable affect only builders created afterwards; before setDefaultSize runs, the size
         * is 0.
         */
        public Builder() {
            this.size = CdnHostConfig.getDefaultSize();
            this.quality = 100;
            this.resizeEnabled = CdnHostConfig.isEnabled();
            this.memoryCache = true;
            this.diskCache = true;
            this.scaleType = 4;
        }

        /**
         * targetView and context are filled in before resizeUrl because it takes targetView. A
         * listener that is null or is not a PicassoImageLoader makes load throw; that is printed
         * and reported to the result and load callbacks that are set, as a failed load is.
         */
        private void submit() {
            if (targetView == null) {
                targetView = imageView;
            }
            if(context == null && targetView != null) {
                context = targetView.getContext();
            }
            // Runs on every submit, including file and content sources; the size is the default
            // unless asSmall set it to 1.
            this.resizedUrl = CdnResizeUtil.resizeUrl(url, this.size, this.quality, this.targetView, this.resizeEnabled);

            ImageRequest imageRequest = new ImageRequest(this);

            try {
                ((PicassoImageLoader) CdnHostConfig.getListener()).load(imageRequest);
            } catch (Exception e) {
                e.printStackTrace();
                if (resultCallback != null) {
                    resultCallback.onFailed();
                }
                if (loadCallback != null) {
                    loadCallback.onFail();
                }
            }
        }

        @CheckResult
        @NonNull
        public final Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        @CheckResult
        @NonNull
        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        @CheckResult
        @NonNull
        public final Builder setQuality(@IntRange(from = 0L, to = 100L) int quality) {
            this.quality = quality;
            return this;
        }

        @CheckResult
        @NonNull
        public final Builder setSource(String source) {
            // A null source throws NullPointerException here.
            if (source.startsWith("content:")) {
                contentUri = source;
            } else {
                File file = new File(source);
                // A path that does not exist sets neither field, so filePath stays as it was and
                // the request relies on the URL.
                if (file.exists()) {
                    filePath = source;
                }
            }
            return this;
        }

        @CheckResult
        @NonNull
        public final Builder asSmall() {
            this.size = 1;
            return this;
        }

        @CheckResult
        @NonNull
        public final Builder setLoadCallback(LoadCallback callback) {
            loadCallback = callback;
            return this;
        }

        /**
         * Stores the view even when it is null, but a null view returns before submit, so no
         * callback is told anything.
         */
        public final void into(ImageView imageView) {
            this.imageView = imageView;
            if (imageView == null) {
                return;
            }
            submit();
        }

        /**
         * Submits with no view unless one was stored earlier, so the request's context comes from
         * setContext or falls back to the app context.
         */
        public final void intoCallback(ResultCallback callback) {
            this.resultCallback = callback;
            submit();
        }
    }
}
