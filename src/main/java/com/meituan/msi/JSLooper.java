package com.meituan.msi;

/**
 * Runs work on the JS runtime's thread.
 */
public interface JSLooper {
    void invoke(Runnable runnable);
}
