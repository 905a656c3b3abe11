/*
 * Callback that consumes one value of type T and returns nothing.
 */
package com.meituan.android.pay.base.define;

public interface Action<T>
{

    public abstract void execute(T obj);
}
