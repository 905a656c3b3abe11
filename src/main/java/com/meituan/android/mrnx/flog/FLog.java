package com.meituan.android.mrnx.flog;

/**
 * The MRNX logger: the same logger as the React Native fork's FLog, under the name MRNX code uses.
 */
public class FLog extends com.facebook.common.logging.FLog {
    protected FLog() {
    }
}
