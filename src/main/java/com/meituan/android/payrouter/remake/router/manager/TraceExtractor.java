/*
 * Reads the "router_trace" string extra from an activity's intent as a throwing supplier, so
 * TraceRouter.parseTrace can run it under TryUtils and turn any exception into a logged null
 * trace.
 */
package com.meituan.android.payrouter.remake.router.manager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.paybase.utils.TryUtils;

final class TraceExtractor implements TryUtils.ThrowingSupplier<String> {

    private final Activity activity;

    private TraceExtractor(@NonNull Activity activity) {
        this.activity = activity;
    }

    @NonNull
    public static TryUtils.ThrowingSupplier<String> create(@NonNull Activity activity) {
        return new TraceExtractor(activity);
    }

    @Nullable
    @Override
    public final String run() {
        return activity.getIntent().getStringExtra("router_trace");
    }

}
