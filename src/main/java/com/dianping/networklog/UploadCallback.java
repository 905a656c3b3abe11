package com.dianping.networklog;

/**
 * Hears that an upload task ended.
 */
interface UploadCallback extends UploadTask.TaskCallback {
    void onFinish();
}
