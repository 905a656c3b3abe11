/*
 * An immutable result holding a code from the four constants and a message; success is code 0 with
 * an empty message. The constructor and success are package-private, so only classes of this
 * package create results.
 */
package com.sankuai.common.utils.shortcut;

/**
 * The outcome of a shortcut operation: success, or a code and message telling why not.
 */
public final class ThreadPoolConfig {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_SUPPORTED = 1;
    public static final int CODE_INVALID = 2;
    public static final int CODE_FAILED = 3;

    private final int code;
    private final String message;

    ThreadPoolConfig(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static ThreadPoolConfig success() {
        return new ThreadPoolConfig(CODE_SUCCESS, "");
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
