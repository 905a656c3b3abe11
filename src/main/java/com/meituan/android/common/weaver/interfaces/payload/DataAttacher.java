package com.meituan.android.common.weaver.interfaces.payload;

import androidx.annotation.WorkerThread;

/**
 * Implementations may block, so this is annotated for worker threads and must not run on the UI
 * thread.
 */
public interface DataAttacher {
    /**
     * data attach, invoked on non-UI thread
     *
     * @param attachPayload payload to attach data to
     * @param attachCallback {@link AttachCallback}, callback of data attach lifecycle
     */
    @WorkerThread
    void timedAttachData(AttachPayload attachPayload, AttachCallback attachCallback);
}
