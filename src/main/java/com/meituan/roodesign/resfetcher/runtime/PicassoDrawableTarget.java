/*
 * Receives the result of a Picasso request and forwards it to a DrawableTarget. When a bitmap
 * arrives, it is rewrapped in a BitmapDrawable built from the context's Resources and shown
 * through the target. A null target means the result only reaches the superclass. A failure is
 * passed to the superclass alone, so nothing here changes the target.
 */
package com.meituan.roodesign.resfetcher.runtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.meituan.roodesign.resfetcher.plugin.PluginResource;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoBitmapDrawable;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.SimpleDrawableTarget;

import java.util.Objects;

public final class PicassoDrawableTarget extends SimpleDrawableTarget {
    private Context context;
    private PluginResource resource;
    private DrawableTarget target;

    public PicassoDrawableTarget(Context context, PluginResource resource, DrawableTarget drawableTarget) {
        this.context = context;
        this.resource = resource;
        this.target = drawableTarget;
    }

    @Override
    public final void onResourceReady(PicassoDrawable picassoBitmap, Picasso.LoadedFrom loadSource) {
        super.onResourceReady(picassoBitmap, loadSource);
        if (this.target != null) {
            // Assumes the result is a PicassoBitmapDrawable; any other PicassoDrawable throws
            // ClassCastException.
            Bitmap bitmap = ((PicassoBitmapDrawable) picassoBitmap).getBitmap();
            // A null resource passed to the constructor surfaces here as a NullPointerException,
            // before anything is shown.
            Objects.requireNonNull(this.resource);
            // Density 0 is Bitmap.DENSITY_NONE, so BitmapDrawable does not rescale for screen
            // density and reports the bitmap's pixel size as its intrinsic size.
            bitmap.setDensity(0);
            DrawableTarget drawableTarget = this.target;
            // The target must be an ImageViewTarget, since DrawableTarget itself declares no
            // showDrawable; any other implementation fails the cast below.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
            ((ImageViewTarget) drawableTarget).showDrawable(bitmapDrawable);
        }
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable errorDrawable) {
        super.onLoadFailed(exception, errorDrawable);
    }
}
