/*
 * An unchecked Android runtime exception that carries a numeric code, a message, an error level
 * and an errno for the IError interface. Constructors that take no code use DEFAULT_CODE, which is
 * 500. Only the four-argument constructor sets errorLevel and errno; the others keep 2 and 57998.
 */
package com.meituan.msi.bean;

import android.util.AndroidRuntimeException;

import androidx.annotation.IntRange;

import com.meituan.msi.api.IError;

public class ApiException extends AndroidRuntimeException implements IError {
    static final int DEFAULT_CODE = 500;
    private static final int ERRNO_INVOKE_API_EXCEPTION = 57998;

    private final int code;
    private final String msg;
    /**
     * These defaults apply to every constructor except the last one. For example, new
     * ApiException(404, "x") reports level 2 and errno 57998.
     */
    private int errorLevel = 2;
    @IntRange(from = -999999999L, to = 999999999L)
    private int errno = ERRNO_INVOKE_API_EXCEPTION;

    public ApiException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ApiException(String msg) {
        super(msg);
        this.code = DEFAULT_CODE;
        this.msg = msg;
    }

    public ApiException(int code, String msg, Throwable e) {
        super(msg, e);
        this.code = code;
        this.msg = msg;
    }

    public ApiException(String msg, int errorLevel, @IntRange(from = -999999999L, to = 999999999L) int errno) {
        super(msg);
        this.code = DEFAULT_CODE;
        this.msg = msg;
        this.errorLevel = errorLevel;
        this.errno = errno;
    }

    public int getCode() {
        return code;
    }

    @IntRange(from = -999999999L, to = 999999999L)
    @Override
    public int getErrno() {
        return errno;
    }

    @Override
    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * Returns msg rather than the superclass detail message, so an exception built with the (code,
     * msg) constructor, which passes nothing to super, still reports its message.
     */
    @Override
    public String getMessage() {
        return msg;
    }

    public String getMsg() {
        return msg;
    }
}
