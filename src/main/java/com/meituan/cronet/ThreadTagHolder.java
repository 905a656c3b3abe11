/*
 * Per-thread tag holder whose value is the empty string until set.
 */
package com.meituan.cronet;

final class ThreadTagHolder extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return "";
    }
}
