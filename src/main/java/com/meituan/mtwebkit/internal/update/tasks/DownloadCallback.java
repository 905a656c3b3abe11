/*
 * Adapts a DDLoader callback to a TaskCallback: a failure passes its exception through, and
 * success passes the resource's local path, or null when no resource is given.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.mtwebkit.internal.task.TaskCallback;

final class DownloadCallback implements DDLoadCallback {

        final TaskCallback callback;

        DownloadCallback(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onFail(Exception e) {
            callback.onFailure(e);
        }

        @Override
        public final void onSuccess(@Nullable DDResource ddResource) {
            callback.onSuccess(ddResource == null ? null : ddResource.getLocalPath());
        }
    }
