package com.meituan.android.mss.net.error;

/**
 * A client-side upload failure: type 1 = bad request or state, 2 = network; code is the MSS
 * client code (101 bucket, 102 key, 104 argument, 108 task) or a network code.
 */
public class MssErrorInfo extends Exception {

    public final int type;
    public final int code;

    public MssErrorInfo() {
        this(0, 0, null);
    }

    public MssErrorInfo(int type, int code) {
        this(type, code, null);
    }

    public MssErrorInfo(int type, int code, Throwable cause) {
        super(cause == null ? "mss error " + type + "/" + code : cause.getMessage(), cause);
        this.type = type;
        this.code = code;
    }
}
