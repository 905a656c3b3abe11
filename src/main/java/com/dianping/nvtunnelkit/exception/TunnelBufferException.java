package com.dianping.nvtunnelkit.exception;

import java.io.IOException;

/**
 * A buffer asked for beyond the tunnel's limit.
 */
public class TunnelBufferException extends IOException {
    private final int size;

    public TunnelBufferException(String message, int size) {
        super(message + ": " + size);
        this.size = size;
    }
}
