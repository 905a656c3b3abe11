/*
 * Exception that carries an integer error code with its message, so callers of the one-key login
 * dialog can tell failure causes apart.
 */
package com.meituan.passport.onekeylogin.dialog.exception;

public class OperatorLoginException extends Exception {

    /**
     * All codes are negative, and each constant has a distinct value.
     */
    public static final int MAINPROCESS_PRELOGIN_FAILED = -1;
    public static final int HAVE_LOGINED = -2;
    public static final int CID_NULL = -3;
    public static final int USER_CLOSE_WINDOW = -4;
    public static final int SUBPROCESS_PRELOGIN_FAILED = -5;

    private int errorCode;

    public OperatorLoginException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
