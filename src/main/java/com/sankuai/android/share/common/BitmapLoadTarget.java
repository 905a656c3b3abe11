/*
 * Receives Picasso's result for one poster image and stores the bitmap, or null on failure, at its
 * index in the host's posterBitmaps list. It counts finished loads in a counter shared by all
 * targets of one batch, and only the load that completes the batch calls showLoadedPosters.
 */
package com.sankuai.android.share.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.concurrent.atomic.AtomicInteger;

final class BitmapLoadTarget implements Target {
    final PosterShareFragment host;
    final int index;
    final AtomicInteger pendingCount;
    final int total;

    BitmapLoadTarget(PosterShareFragment host, int index, AtomicInteger pendingCount, int total) {
        this.host = host;
        this.index = index;
        this.pendingCount = pendingCount;
        this.total = total;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // set needs the list to already hold at least index+1 entries; it replaces an entry and
        // never appends.
        host.posterBitmaps.set(index, bitmap);
        // Only the callback that brings the count to total fires showLoadedPosters. With total 3,
        // that is the third to finish, in any order.
        if (pendingCount.incrementAndGet() == total) {
            PosterShareFragment.showLoadedPosters(host);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A failed load still counts toward total, so one broken image cannot stop the posters
        // from being shown.
        host.posterBitmaps.set(index, null);
        if (pendingCount.incrementAndGet() == total) {
            PosterShareFragment.showLoadedPosters(host);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
