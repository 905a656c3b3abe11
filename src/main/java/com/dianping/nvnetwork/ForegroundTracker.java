/*
 * Counts started activities to tell when the app moves between foreground and background. It calls
 * NVGlobal on the 0→1 and 1→0 transitions, and only when background detection is enabled in
 * NVRuntimeConfig. Only onActivityStarted and onActivityStopped do any work.
 */
package com.dianping.nvnetwork;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private int startedCount;
    @Override
    public final void onActivityCreated(@NonNull Activity activityFrom, @Nullable Bundle bundleFrom) {
    }
    @Override
    public final void onActivityDestroyed(@NonNull Activity activityFrom) {
    }
    @Override
    public final void onActivityPaused(@NonNull Activity activityFrom) {
    }
    @Override
    public final void onActivityResumed(@NonNull Activity activityFrom) {
    }
    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activityFrom, @NonNull Bundle outState) {
    }
    @Override
    public final void onActivityStarted(@NonNull Activity activityFrom) {
        // A negative or zero count is reset to 1 instead of incremented, so the next start always
        // counts as the first visible activity.
        if (startedCount < 1) {
            startedCount = 1;
        } else {
            ++startedCount;
        }
        // Only the first started activity leaves background mode; further starts only raise the
        // count.
        if (startedCount == 1 && NVRuntimeConfig.getInstance().backgroundDetectEnabled) {
            NVGlobal.setBackgroundModeInner(false);
        }
    }
    @Override
    public final void onActivityStopped(@NonNull Activity activityFrom) {
        // A stop with no matching start clamps the count to 0 instead of going negative.
        if (startedCount < 1) {
            startedCount = 0;
        } else {
            --startedCount;
        }
        // Background mode is set only when the last started activity stops, for example going from
        // 1 to 0.
        if (startedCount == 0 && NVRuntimeConfig.getInstance().backgroundDetectEnabled) {
            NVGlobal.setBackgroundModeInner(true);
        }
    }
}
