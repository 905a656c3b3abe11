package com.meituan.android.paybase.utils;

import android.graphics.drawable.Drawable;

/**
 * Callback types of the pay views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public interface BooleanCallback extends CallbackUtils.BooleanCallback {
    }

    /** Gets a snapshot of a page, or null when there is none. */
    public interface SnapshotCallback {
        void onSnapshot(Drawable snapshot);
    }
}
