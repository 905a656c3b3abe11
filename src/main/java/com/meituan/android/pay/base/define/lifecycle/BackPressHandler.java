/*
 * Returns true when it handled a back press, so BasePayActivity skips the default handling.
 */
package com.meituan.android.pay.base.define.lifecycle;

public interface BackPressHandler
{

    public abstract boolean consumeBackPress();
}
