/*
 * Untyped Object-to-Object function; Node.thenApply adapts it into a stage.
 */
package com.meituan.msc.common.support.java.util.function;

/**
 * 无类型的一元函数（任务调度结果转换）
 */
public interface Function {
    Object apply(Object o);
}
