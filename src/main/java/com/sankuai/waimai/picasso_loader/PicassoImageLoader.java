/*
 * Turns an ImageRequest into a Picasso request and starts it, reporting the outcome through the
 * request's callbacks. load picks the source and sets priority, caching and the shared error
 * callback. It then loads either into the request's ImageView, using RequestListenerAdapter, or
 * into an ImageTarget. Requests that cannot be built, and an OutOfMemoryError thrown while a load
 * starts, both end in the load callback's failure path.
 */
package com.sankuai.waimai.picasso_loader;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mtimageloader.config.CdnHostConfig;
import com.sankuai.meituan.mtimageloader.config.ImageRequest;
import com.sankuai.meituan.mtimageloader.listener.ImageListener;
import com.sankuai.meituan.mtimageloader.utils.ImageLoaderUtils;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestListener;
import com.squareup.picasso.ErrorCallback;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public final class PicassoImageLoader implements ImageListener {
    /**
     * Created once per loader and passed to every built request through errorCallback.
     */
    private ErrorCallback callback = new LoadErrorHandler(this);

    /**
     * Connects Picasso's listener to the request's optional load callback for ImageView loads;
     * onException returns true after notifying, and onResourceReady returns false on both of its
     * paths.
     */
    private static final class RequestListenerAdapter implements RequestListener {
        private final ImageRequest config;

        @Override
        public final boolean onException(Exception e, Object model, boolean firstResource) {
            Objects.requireNonNull(this.config);
            Objects.requireNonNull(this.config);
            Objects.requireNonNull(this.config);
            ImageRequest.LoadCallback loadCallback = this.config.getLoadCallback();
            Objects.requireNonNull(this.config);
            if (loadCallback != null) {
                loadCallback.onFail();
            }
            return true;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, boolean fromCache, boolean firstResource) {
            Objects.requireNonNull(this.config);
            if (this.config.getLoadCallback() == null) {
                return false;
            }
            this.config.getLoadCallback().onSuccess();
            return false;
        }

        RequestListenerAdapter(@NonNull ImageRequest imageRequest) {
            this.config = imageRequest;
        }
    }

    /**
     * Maps the request's scale type to an animation choice: 1 loads an animation resource through
     * the app context, 2 passes a null animation, 4 turns animation off, and any other value
     * leaves the creator's default.
     */
    private void applyAnimation(ImageRequest imageRequest, RequestCreator requestCreator) {
        int scaleType = imageRequest.getScaleType();
        if (scaleType == 1) {
            requestCreator.animate(AnimationUtils.loadAnimation(CdnHostConfig.getAppContext(), 0));
        } else if (scaleType == 2) {
            requestCreator.animate(null);
        } else if (scaleType == 4) {
            requestCreator.dontAnimate();
        }
    }

    public final void load(ImageRequest imageRequest) {
        RequestCreator requestCreator;
        RequestCreator requestCreator2;
        int configValue = CdnHostConfig.NONE;
        // Stays NONE when memory caching is off or the URL is empty; the memory-cache flag, not
        // the disk flag, is what selects a real strategy below.
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;
        // A finishing or destroyed Activity skips building the request, which then ends in the
        // failure branch below.
        if ((imageRequest.getContext() instanceof Activity) && (((Activity) imageRequest.getContext()).isFinishing() || ((Activity) imageRequest.getContext()).isDestroyed())) {
            requestCreator2 = null;
        } else {
            Picasso picasso = Picasso.with(imageRequest.getContext());
            // Sources are tried in order: resized URL, then file path, then content URI. With none
            // of them the creator stays null and the load fails.
            if (!TextUtils.isEmpty(imageRequest.getResizedUrl())) {
                requestCreator = picasso.load(imageRequest.getResizedUrl());
            } else if (!TextUtils.isEmpty(imageRequest.getFilePath())) {
                requestCreator = picasso.load(imageRequest.getFilePath());
            } else {
                requestCreator = !TextUtils.isEmpty(imageRequest.getContentUri()) ? picasso.loadContentUri(Uri.parse(imageRequest.getContentUri())) : null;
            }
            requestCreator2 = requestCreator;
            if (requestCreator != null) {
                requestCreator.context(imageRequest.getContext());
                requestCreator2 = requestCreator;
            }
        }
        if (requestCreator2 == null) {
            requestCreator = null;
        } else {
            requestCreator2.priority(Picasso.Priority.IMMEDIATE);
            if (!imageRequest.isDiskCache()) {
                requestCreator2.skipDiskCache(true);
            }
            if (imageRequest.isMemoryCache()) {
                // The extension test reads getUrl, not the resized URL loaded above. For example,
                // "photo.GIF" has length 9, so substring(5) is ".GIF" and gives SOURCE; "a.gif"
                // has length 5, fails the length > 5 check and gets ALL.
                String url = imageRequest.getUrl();
                // GIFs keep their source data, other images are cached in every form
                if (!TextUtils.isEmpty(url)) {
                    int length = url.length();
                    if (length > 5) {
                        length -= 4;
                        if (url.substring(length).equalsIgnoreCase(".gif")) {
                            diskCacheStrategy = DiskCacheStrategy.SOURCE;
                        } else {
                            diskCacheStrategy = DiskCacheStrategy.ALL;
                        }
                    } else {
                        diskCacheStrategy = DiskCacheStrategy.ALL;
                    }
                }
            }
            requestCreator2.diskCacheStrategy(diskCacheStrategy);
            requestCreator2.errorCallback(this.callback);
            requestCreator = requestCreator2;
        }
        // Failure of a request that could not be built is reported only when a load callback
        // exists; nothing reaches the result callback.
        if (requestCreator == null) {
            ImageRequest.LoadCallback loadCallback = imageRequest.getLoadCallback();
            CdnHostConfig.getAppContext().getString(LoaderStringIds.load_fail_desc_type_illegal_argument);
            if (loadCallback != null) {
                loadCallback.onFail();
            }
        } else if (imageRequest.getImageView() != null) {
            applyAnimation(imageRequest, requestCreator);
            RequestListenerAdapter requestListenerAdapter = new RequestListenerAdapter(imageRequest);
            // An OutOfMemoryError while attaching or starting the load calls
            // ImageLoaderUtils.prepare, then reports failure through the same adapter, wrapped in
            // an IllegalStateException.
            try {
                requestCreator.listener(requestListenerAdapter);
                requestCreator.into(imageRequest.getImageView());
            } catch (OutOfMemoryError e) {
                ImageLoaderUtils.prepare();
                requestListenerAdapter.onException(new IllegalStateException(e), null, false);
            }
        } else {
            // Without an ImageView the drawable goes to an ImageTarget, which hands it to the
            // result callback. An OutOfMemoryError goes to that target's onLoadFailed with a null
            // error drawable.
            applyAnimation(imageRequest, requestCreator);
            ImageTarget target = new ImageTarget(imageRequest);
            try {
                requestCreator.into(target);
            } catch (OutOfMemoryError e) {
                ImageLoaderUtils.prepare();
                target.onLoadFailed(new IllegalStateException(e), null);
            }
        }
    }
}
