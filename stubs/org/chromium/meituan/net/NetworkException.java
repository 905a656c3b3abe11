package org.chromium.meituan.net;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * A request that the engine could not run.
 */
public class NetworkException extends l {
    private final int cronetInternalErrorCode;

    public NetworkException(String message, int cronetInternalErrorCode) {
        super(message);
        this.cronetInternalErrorCode = cronetInternalErrorCode;
    }

    public int getCronetInternalErrorCode() {
        return cronetInternalErrorCode;
    }

    /** The engine's error code: the internal (net) one. */
    @Override
    public int a() {
        return cronetInternalErrorCode;
    }
}
