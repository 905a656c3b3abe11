package com.meituan.msi.bridge;

/**
 * The JS side's promise of an async call made through the bound JS runtime.
 */
public interface Promise {
    void resolve(String result);

    void reject(String error);
}
