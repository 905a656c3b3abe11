/*
 * Generic two-argument function that returns a value of type V.
 */
package com.meituan.msc.common.support.java.util.function;

/**
 * 二元函数
 */
public interface BiFunction<T, U, V> {
    V apply(T t, U u);
}
