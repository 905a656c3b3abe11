/*
 * Parameterless unit of work with a single run method.
 */
package com.meituan.msc.common.executor;

public interface ExecutorTask {
    void run();
}
