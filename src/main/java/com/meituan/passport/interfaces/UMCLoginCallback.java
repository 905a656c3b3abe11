package com.meituan.passport.interfaces;

/**
 * The carrier one-key login's token, or why it could not be had.
 */
public interface UMCLoginCallback {
    void onSuccess(UMCLoginResultBean result);

    void onFail(int code, String message);

    class UMCLoginResultBean {
        public String accessToken;
        public String uniqueId;
        public String extraToken;
        public String operator;

        @Override
        public String toString() {
            return "UMCLoginResultBean{operator=" + operator + ", hasToken=" + (accessToken != null) + '}';
        }
    }
}
