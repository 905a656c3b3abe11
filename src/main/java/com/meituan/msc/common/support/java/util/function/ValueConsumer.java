/*
 * Typed callback; Node.thenAccept calls it with a successful result.
 */
package com.meituan.msc.common.support.java.util.function;

/**
 * 消费一个值
 */
public interface ValueConsumer<T> {
    void accept(T value);
}
