/*
 * Immutable, and built only through the two factories. A success carries a null code and message,
 * so read the error fields only when isValid is false.
 */
package com.meituan.android.payrouter.remake.router.data;

/**
 * Whether an adapter can take a route, and if not the error code and message.
 */
public final class CheckResult {
    private final boolean valid;
    private final String errorCode;
    private final String errorMessage;

    private CheckResult(boolean valid, String errorCode, String errorMessage) {
        this.valid = valid;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static CheckResult success() {
        return new CheckResult(true, null, null);
    }

    /**
     * Neither argument is checked, so a failure may carry null code or message.
     */
    public static CheckResult fail(String errorCode, String errorMessage) {
        return new CheckResult(false, errorCode, errorMessage);
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
