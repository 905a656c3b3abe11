/*
 * Holds an error code and message that cannot change after construction, read back through the two
 * getters.
 */
package com.sankuai.meituan.android.knb.bean;

/**
 * The error a bridge handler answers with.
 */
public class KNBJsErrorInfo {

    private final int errorCode;
    private final String errorMsg;

    public KNBJsErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
