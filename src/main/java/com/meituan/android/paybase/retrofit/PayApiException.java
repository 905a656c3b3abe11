package com.meituan.android.paybase.retrofit;

/**
 * A {@link PayException} of a pay API call, with the server's detail text.
 */
public class PayApiException extends PayException {
    private final String detail;

    public PayApiException(int code, String message, int level, int type, String title, String detail) {
        super(code, message, level, type, title);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
