/*
 * A runtime exception that pairs a numeric code with its message; the shared EVENT_DISPATCH_PANIC
 * instance uses code -1001.
 */
package com.meituan.android.recce.exception;

/**
 * Recce 的错误：错误码与原因
 */
public class RecceException extends RuntimeException {
    /** 事件无法送达（实例未运行或宿主未就绪） */
    public static final RecceException EVENT_DISPATCH_PANIC = new RecceException(-1001, "event dispatch panic");

    private final int code;

    public RecceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RecceException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the same value as getCode, just as errorName returns the message.
     */
    public int code() {
        return code;
    }

    public String errorName() {
        return getMessage();
    }
}
