/*
 * Outcome of a host event call. Each constructor fills one field, either the result string or the
 * RecceException, and leaves the other null. toString shows both fields.
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.exception.RecceException;

public final class RecceEventResult {
    RecceException exception;
    String result;

    public RecceEventResult(String result) {
        this.result = result;
    }

    public RecceEventResult(RecceException recceException) {
        this.exception = recceException;
    }

    public RecceException getException() {
        return exception;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RecceEventResult{" +
                "recceException=" + exception +
                ", result='" + result + '\'' +
                '}';
    }
}
