package org.chromium.meituan.net;

import java.io.IOException;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * A request that failed in the engine, with the engine's error code, a().
 */
public abstract class l extends IOException {
    protected l(String message) {
        super(message);
    }

    public abstract int a();
}
