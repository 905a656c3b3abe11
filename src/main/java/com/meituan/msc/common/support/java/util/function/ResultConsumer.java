/*
 * Untyped completion callback; Node.whenComplete passes it the result and the throwable.
 */
package com.meituan.msc.common.support.java.util.function;

/**
 * 接收结果或异常，二者之一为 null
 */
public interface ResultConsumer {
    void accept(Object result, Object throwable);
}
