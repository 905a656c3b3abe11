/*
 * Per-thread source holder; threads that never set a source read "Unknown".
 */
package com.meituan.cronet;

final class ThreadSourceHolder extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return "Unknown";
    }
}
