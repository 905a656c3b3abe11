/*
 * Mutable serializable bean holding a token, redirect URL and message; with no SerializedName
 * annotations, Gson reads and writes each field under its Java name.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class VerifyTokenInfo implements Serializable {

    private static final long serialVersionUID = 5302158593523467855L;
    /**
     * All three fields stay null until set or filled from JSON.
     */
    private String token;
    private String redirectUrl;
    private String message;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
