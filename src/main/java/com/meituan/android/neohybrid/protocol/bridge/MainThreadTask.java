/*
 * Carries one bridge result across threads. NeoBridge.sendResult wraps its arguments in this task
 * when it is called off the main thread, and running the task on the main looper repeats that call
 * there.
 */
package com.meituan.android.neohybrid.protocol.bridge;

import com.google.gson.JsonObject;

final class MainThreadTask implements Runnable {
    private final NeoBridge bridge;
    private final int code;
    private final String message;
    private final JsonObject data;

    public MainThreadTask(NeoBridge bridge, int code, String message, JsonObject data) {
        this.bridge = bridge;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public final void run() {
        bridge.sendResult(code, message, data);
    }
}
