/*
 * Passes each activity result it receives to the fragment held by a
 * HybridBusinessInvocationLauncher. The launcher registers it with ObservableHub during saveState.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.content.Intent;

import com.meituan.android.pay.base.define.activity.ActivityResultListener;

final class ActivityResultForwarder implements ActivityResultListener {

    private final HybridBusinessInvocationLauncher launcher;

    private ActivityResultForwarder(HybridBusinessInvocationLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the launcher's package-private fragment field at call time, which is the fragment
        // the launcher added to the container.
        this.launcher.fragment.onActivityResult(requestCode, resultCode, data);
    }

    public static ActivityResultListener create(HybridBusinessInvocationLauncher launcher) {
        return new ActivityResultForwarder(launcher);
    }
}
