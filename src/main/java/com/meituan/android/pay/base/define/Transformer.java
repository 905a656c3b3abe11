/*
 * Maps one value of type T to a result of type M.
 */
package com.meituan.android.pay.base.define;

public interface Transformer<T, M>
{

    public abstract M transform(T obj);
}
