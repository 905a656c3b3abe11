/*
 * Wraps one BindRequest so that running the Runnable calls MultiProcessManager.connect with it.
 */
package com.meituan.mtwebkit.internal.process;

final class ConnectRunnable implements Runnable {
    final MultiProcessManager.BindRequest request;

    ConnectRunnable(MultiProcessManager.BindRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        MultiProcessManager.connect(this.request);
    }
}
