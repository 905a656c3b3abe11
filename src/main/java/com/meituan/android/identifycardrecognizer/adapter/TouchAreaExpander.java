/*
 * Enlarges the tappable area of a cell's selection circle by 30 pixels on each side by installing
 * a TouchDelegate on the circle's parent view. The adapter posts it so it runs after layout, when
 * the hit rectangle has real bounds. A parent that is not a View is left unchanged, and each call
 * replaces any delegate the parent already had.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaExpander implements Runnable {

    private final ImageAdapter.ImageViewHolder holder;

    private TouchAreaExpander(ImageAdapter.ImageViewHolder holder) {
        this.holder = holder;
    }

    public static Runnable create(ImageAdapter.ImageViewHolder holder) {
        return new TouchAreaExpander(holder);
    }

    @Override
    public final void run() {
        if (View.class.isInstance(holder.selectCircle.getParent())) {
            Rect r = new Rect();
            holder.selectCircle.getHitRect(r);
            r.top -= 30;
            r.bottom += 30;
            r.left -= 30;
            r.right += 30;
            ((View) holder.selectCircle.getParent()).setTouchDelegate(new TouchDelegate(r, holder.selectCircle));
        }
    }
}
