package com.meituan.msi;

/**
 * Lets the JS module call back into native code; calls run at once on the calling thread.
 */
public class NativeCallInvokerImpl {
    public void invokeAsync(Runnable runnable) {
        runnable.run();
    }
}
