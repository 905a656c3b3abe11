/*
 * Adapts an MTValueCallback to a TaskCallback by casting each received value to EnvironmentInfo
 * and passing it on as a success.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.env.EnvironmentInfo;
import com.meituan.mtwebkit.internal.task.TaskCallback;

final class EnvInfoCallback implements MTValueCallback {

    final TaskCallback<EnvironmentInfo> callback;

    @Override
    public final void onReceiveValue(Object value) {
        // A value of any other type throws ClassCastException, while null passes through. This
        // adapter has no failure path.
        EnvironmentInfo envInfo = (EnvironmentInfo) value;
        callback.onSuccess(envInfo);
    }

    EnvInfoCallback(TaskCallback<EnvironmentInfo> callback) {
        this.callback = callback;
    }
}
