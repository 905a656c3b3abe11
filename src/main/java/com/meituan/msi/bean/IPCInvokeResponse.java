/*
 * A generic envelope for an IPC call. It holds a failure flag, an error code and message, and the
 * typed result, each written by a plain setter and read back by a getter.
 */
package com.meituan.msi.bean;

public class IPCInvokeResponse<T> {

    /**
     * Zero means unset, because getErrCode maps it to 500. An explicit 0 therefore reads back as
     * 500.
     */
    private int errCode;
    private String errMessage;
    public boolean isFailed;
    T realResult;

    public int getErrCode() {
        // an unset code falls back to 500
        return errCode == 0 ? 500 : errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public boolean getFailed() {
        return isFailed;
    }

    public T getRealResult() {
        return realResult;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
    }

    public void setRealResult(T realResult) {
        this.realResult = realResult;
    }
}
