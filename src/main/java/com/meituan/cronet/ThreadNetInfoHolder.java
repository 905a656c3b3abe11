/*
 * Per-thread holder whose value stays null until a thread sets it.
 */
package com.meituan.cronet;

final class ThreadNetInfoHolder extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return null;
    }
}
