/*
 * Told when the window gains or loses focus, as BasePayActivity forwards it.
 */
package com.meituan.android.pay.base.define.lifecycle;

public interface WindowFocusListener
{

    public abstract void onWindowFocusChanged(boolean flag);
}
