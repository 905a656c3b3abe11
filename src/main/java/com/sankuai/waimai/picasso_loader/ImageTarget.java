/*
 * Adapts a Picasso drawable target to an ImageRequest, passing success or failure to the request's
 * result callback and then to its optional load callback.
 */
package com.sankuai.waimai.picasso_loader;

import android.graphics.drawable.Drawable;

import com.sankuai.meituan.mtimageloader.config.ImageRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.SimpleDrawableTarget;

import java.util.Objects;

final class ImageTarget extends SimpleDrawableTarget {
    final ImageRequest config;

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The result callback is called with no null check, so every request that reaches this
        // target must carry one; the load callback below is optional.
        this.config.getResultCallback().onFailed();
        Objects.requireNonNull(this.config);
        if (this.config.getLoadCallback() != null) {
            this.config.getLoadCallback().onFail();
        }
    }

    @Override
    public final void onResourceReady(PicassoDrawable resource, Picasso.LoadedFrom source) {
        this.config.getResultCallback().onResult(resource);
        Objects.requireNonNull(this.config);
        if (this.config.getLoadCallback() != null) {
            this.config.getLoadCallback().onSuccess();
        }
    }

    ImageTarget(ImageRequest imageRequest) {
        this.config = imageRequest;
    }
}
