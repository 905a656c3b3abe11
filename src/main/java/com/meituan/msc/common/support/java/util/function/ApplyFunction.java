/*
 * Untyped one-argument function; Node.then adapts it into a stage transform.
 */
package com.meituan.msc.common.support.java.util.function;

/**
 * 无类型的一元函数
 */
public interface ApplyFunction {
    Object apply(Object o);
}
