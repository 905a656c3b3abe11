/*
 * Error callback that PicassoImageLoader attaches to each request it builds; onError does nothing
 * beyond requiring the owning loader reference to be non-null.
 */
package com.sankuai.waimai.picasso_loader;

import com.squareup.picasso.ErrorCallback;

import java.util.Objects;

final class LoadErrorHandler implements ErrorCallback {
    final PicassoImageLoader imageLoader;

    @Override
    public final void onError(String url, Throwable error) {
        Objects.requireNonNull(this.imageLoader);
    }

    LoadErrorHandler(PicassoImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
