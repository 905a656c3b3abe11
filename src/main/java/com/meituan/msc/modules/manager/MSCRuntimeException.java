/*
 * Unchecked exception whose two constructors pass a message, and optionally a cause, straight to
 * RuntimeException.
 */
package com.meituan.msc.modules.manager;

/**
 * MSC 运行时的错误
 */
public class MSCRuntimeException extends RuntimeException {
    public MSCRuntimeException(String message) {
        super(message);
    }

    public MSCRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
