/*
 * Typed one-argument function; Node.exceptionally uses it to map a Throwable to a value.
 */
package com.meituan.msc.common.support.java.util.function;

/**
 * 一元函数
 */
public interface ValueFunction<T, U> {
    U apply(T value);
}
