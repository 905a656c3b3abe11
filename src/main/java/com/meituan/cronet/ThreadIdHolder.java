/*
 * Per-thread id holder whose value is the empty string until set.
 */
package com.meituan.cronet;

final class ThreadIdHolder extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return "";
    }
}
