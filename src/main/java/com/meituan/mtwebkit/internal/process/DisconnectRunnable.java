/*
 * Wraps one BindRequest so that running the Runnable calls MultiProcessManager.disconnect with it.
 */
package com.meituan.mtwebkit.internal.process;

final class DisconnectRunnable implements Runnable {
    final MultiProcessManager.BindRequest request;

    DisconnectRunnable(MultiProcessManager.BindRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        MultiProcessManager.disconnect(this.request);
    }
}
