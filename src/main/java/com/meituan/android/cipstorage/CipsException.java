/*
 * An unchecked exception whose message reads "errCode:<code> errMsg: <msg>". The no-argument form
 * uses code 1, and the cause-only form uses -1 with a null message, which prints as "errCode:-1
 * errMsg: null".
 */
package com.meituan.android.cipstorage;

public final class CipsException extends RuntimeException {
    private static final short CUSTOM = -1;
    private static final short STATE_LOCK_ERROR = 1;

    private static String parseMessage(short errCode, String msg) {
        return "errCode:" + errCode + " errMsg: " + msg;
    }

    public CipsException() {
        this(STATE_LOCK_ERROR, null, null);
    }

    public CipsException(short errCode, String msg) {
        this(errCode, msg, null);
    }

    public CipsException(Throwable cause) {
        this(CUSTOM, null, cause);
    }

    public CipsException(short errCode, String msg, Throwable cause) {
        super(parseMessage(errCode, msg), cause);
    }
}
