/*
 * Exception that carries an integer code and a type string alongside its message, both read back
 * through getters.
 */
package com.meituan.passport.oauthlogin.handler.exception;

public class OauthException extends Exception {
    private int code;
    private String type;

    public OauthException(int code, String msg, String type) {
        super(msg);
        this.code = code;
        this.type = type;
    }

    public OauthException(String msg) {
        super(msg);
        // The code -1 marks an error with no specific code, and type is left null.
        this.code = -1;
    }

    public OauthException(int code, String msg, String type, Throwable throwable) {
        super(msg, throwable);
        this.code = code;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
