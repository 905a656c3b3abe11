/*
 * Delivers a finished upload's result to the task's callback when run; SimpleUploadManager posts
 * it to its main-thread handler after success, and a task without a callback is skipped.
 */
package com.meituan.android.mss.upload;

final class SuccessNotifier implements Runnable {
    final UploadTask task;
    final com.meituan.android.common.horn2.RequestResult result;

    @Override
    public final void run() {
        if (task.getCallback() != null) {
            task.getCallback().onSuccess(result);
        }
    }

    SuccessNotifier(UploadTask task, com.meituan.android.common.horn2.RequestResult result) {
        this.task = task;
        this.result = result;
    }
}
