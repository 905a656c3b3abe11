/*
 * Defines the two load result codes and turns each one into the "success" or "error" text sent in
 * an event.
 */
package com.sankuai.meituan.mrn.newarch.test;

public final class LoadResultCodes {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 2;

    public static String describeResult(int code) {
        switch (code) {
            case CODE_SUCCESS:
                return "success";
            case CODE_ERROR:
                return "error";
        }
        // Any other code reaches this line, where throw null raises a NullPointerException.
        throw null;
    }
}
