/*
 * Base Runnable for upload jobs: the constructor captures the LoganManager and TaskQueue
 * singletons together with the request, and subclasses implement run. Subclasses report status to
 * an optional listener, signal completion to an optional callback, and read files through the
 * shared helper; each notifier does nothing when its target is unset.
 */
package com.dianping.networklog;

import com.dianping.networklog.util.ThreadPoolConfig;

import java.io.File;

abstract class UploadTask implements Runnable {


    interface TaskCallback {

    }

    protected TaskQueue queue;
    protected LoganManager manager;
    protected UploadRequest request;

    private Logan.UploadStatusListener listener;
    protected TaskCallback callback;

    public UploadTask(UploadRequest request) {
        this.manager = LoganManager.getInstance();
        this.queue = TaskQueue.getInstance();
        this.request = request;
    }

    /**
     * The callback is cast to UploadCallback, so setCallback must be given an UploadCallback or
     * this throws ClassCastException.
     */
    protected final void finishCallback() {
        if (callback != null) {
            ((UploadCallback) callback).onFinish();
        }
    }

    final void setListener(Logan.UploadStatusListener listener) {
        this.listener = listener;
    }

    final void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes the date and the result code to the listener, if one is set.
     */
    final void notifyUploadStatus(String date, int results) {
        if (listener != null) {
            listener.onLisenterUploadLogStatus(date, results);
        }
    }

    protected final String readFileText(File file) {
        return ThreadPoolConfig.readFile(file);
    }

}
