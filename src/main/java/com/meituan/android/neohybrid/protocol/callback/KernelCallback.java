package com.meituan.android.neohybrid.protocol.callback;

/**
 * Receives the answer of an asynchronous call into a container's kernel.
 */
public interface KernelCallback {

    void onResult(KernelResult result);
}
