package com.meituan.android.neohybrid.protocol.callback;

/**
 * The answer of a kernel call: a code (200 for success), a message and the data the page returned.
 */
public final class KernelResult {

    private final int code;
    private final String message;
    private final String data;

    public KernelResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
