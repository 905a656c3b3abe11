/*
 * Holds one call's outcome as a mutable pair: its returned value and any thrown exception.
 */
package com.meituan.android.privacy.proxy;

public class ResultAndException {
    public Object result;
    public Exception exception;

    public ResultAndException(Object result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

}
