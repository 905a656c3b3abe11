/*
 * Typed yes-or-no test over a single value.
 */
package com.meituan.msc.common.support.java.util.function;

/**
 * 断言
 */
public interface Predicate<T> {
    boolean test(T t);
}
