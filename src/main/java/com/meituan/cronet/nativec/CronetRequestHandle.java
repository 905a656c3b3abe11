/*
 * Mutable holder for one request's numeric ID, zero until setRequestId is called.
 */
package com.meituan.cronet.nativec;

public final class CronetRequestHandle {
    public CronetRequestHandle() {
    }

    private long requestId;

    public final long getRequestId() {
        return this.requestId;
    }

    public final void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}
