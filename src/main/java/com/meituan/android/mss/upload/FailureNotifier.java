/*
 * Delivers an upload failure to the task's callback when run; SimpleUploadManager posts it to its
 * main-thread handler, and a task without a callback is skipped.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.mss.net.error.MssError;

final class FailureNotifier implements Runnable {
    final UploadTask task;
    final MssError error;

    @Override
    public final void run() {
        if (task.getCallback() != null) {
            task.getCallback().onFailure(error);
        }
    }

    FailureNotifier(UploadTask task, MssError error) {
        this.task = task;
        this.error = error;
    }
}
