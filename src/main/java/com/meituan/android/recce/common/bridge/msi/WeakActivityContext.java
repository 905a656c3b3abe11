/*
 * Gives ApiPortal access to an activity through a weak reference, so the portal does not keep it
 * alive; once the activity is gone, each method returns null or fails.
 */
package com.meituan.android.recce.common.bridge.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IActivityResultCallBack;

import java.lang.ref.WeakReference;

final class WeakActivityContext implements IActivityContext {
    private final WeakReference<Activity> activityRef;

    public WeakActivityContext(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final Lifecycle.State getLifecycleState() {
        Object activity = this.activityRef.get();
        // Returns null both when the activity is gone and when it is not a LifecycleOwner.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState();
        }
        return null;
    }

    @Override
    public final void startActivityForResult(int i, Intent intent, IActivityResultCallBack iActivityResultCallBack) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            // i becomes the Android request code; the callback is used only on the failure branch
            // below.
            activity.startActivityForResult(intent, i);
        } else {
            // Fails with code 0 when the activity has been collected.
            iActivityResultCallBack.onFail(0, "current activity is null");
        }
    }

    @Override
    public final Activity getActivity() {
        return this.activityRef.get();
    }

    @Override
    public final Context getContext() {
        return (Context) this.activityRef.get();
    }
}
