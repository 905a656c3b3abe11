/*
 * A ColorDrawable with the default color, hence transparent, whose intrinsic size is fixed at
 * construction; the loader shows a 0 by 0 one before requesting a bitmap.
 */
package com.meituan.roodesign.resfetcher.runtime;

import android.graphics.drawable.ColorDrawable;

public final class PlaceholderDrawable extends ColorDrawable {
    private int width;
    private int height;
    public PlaceholderDrawable(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.width;
    }
}
