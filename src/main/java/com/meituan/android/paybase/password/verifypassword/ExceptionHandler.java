/*
 * Contract for passing an exception to a handler that answers with a boolean.
 */
package com.meituan.android.paybase.password.verifypassword;

public interface ExceptionHandler {
    boolean handleException(Exception exception);
}
