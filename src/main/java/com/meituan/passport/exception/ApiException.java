package com.meituan.passport.exception;

import java.io.IOException;

/**
 * An error answer of the passport service: its message, its code (such as 101190 for a captcha
 * or 401-405 for a locked user), its type, and data (a JSON text or a URL with a requestCode) that
 * the error handlers read.
 */
public class ApiException extends IOException {
    public final int code;
    public final String type;
    public String data;
    private String extraMessage;

    public ApiException(String message, int code, String type) {
        this(message, code, type, null);
    }

    public ApiException(String message, int code, String type, String data) {
        super(message);
        this.code = code;
        this.type = type;
        this.data = data;
    }

    public ApiException(String message, Throwable cause, int code, String type) {
        super(message, cause);
        this.code = code;
        this.type = type;
    }

    /**
     * A note the client adds to the answer (a retry count, a recommend-mode tag).
     */
    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    /**
     * The message with the client's note after it, as the error checks read them together.
     */
    public String getAllMessage() {
        String message = getMessage();
        if (extraMessage == null || extraMessage.isEmpty()) {
            return message;
        }
        return message == null ? extraMessage : message + " " + extraMessage;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", type=" + type + ", message=" + getMessage() + '}';
    }
}
