/*
 * Callback that reports an exception along with optional string arguments.
 */
package com.meituan.msc.modules.engine;

/**
 * MSCRuntime的异常处理代理
 */
public interface ErrorReporter {
    void report(Exception e, String... args);
}
