package org.chromium.meituan.net;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine's log listener: the engine hands it log messages on the given executor.
 */
public abstract class m {
    private final Executor executor;

    public m(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public abstract void onLog(String message, int level);
}
