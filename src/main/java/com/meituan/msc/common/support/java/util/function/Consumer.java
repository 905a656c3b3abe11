/*
 * Typed callback that takes one value and returns nothing.
 */
package com.meituan.msc.common.support.java.util.function;

/**
 * 消费一个值
 */
public interface Consumer<T> {
    void accept(T t);
}
