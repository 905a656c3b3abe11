/*
 * Unchecked exception for MTC errors, carrying only a message.
 */
package com.meituan.android.mtc;

/**
 * MTCException
 * MTC 异常
 */
public final class MTCException extends RuntimeException {
    public MTCException(String message) {
        super(message);
    }
}
