/*
 * Wraps an ImageView so a loader can hand it a Drawable; showDrawable replaces whatever image the
 * view currently has.
 */
package com.meituan.roodesign.resfetcher.runtime;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageViewTarget implements DrawableTarget {
    final ImageView imageView;

    ImageViewTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    public final void showDrawable(Drawable drawable) {
        this.imageView.setImageDrawable(drawable);
    }
}
