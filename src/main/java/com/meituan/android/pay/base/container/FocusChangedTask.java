/*
 * Action that holds one focus flag and passes it to a WindowFocusListener.
 * BasePayActivity.onWindowFocusChanged dispatches it to the listeners in its hub.
 */
package com.meituan.android.pay.base.container;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.base.define.lifecycle.WindowFocusListener;

final class FocusChangedTask
    implements Action
{

    private final boolean focused;

    private FocusChangedTask(boolean flag)
    {
        focused = flag;
    }

    public static Action create(boolean flag)
    {
        return new FocusChangedTask(flag);
    }

    @Override
    public final void execute(Object obj)
    {
        boolean flag = focused;
        WindowFocusListener listener = (WindowFocusListener)obj;
        int i = BasePayActivity.DEFAULT_FLAGS;
        // The flag is forwarded exactly as the activity received it: true when the window gained
        // focus.
        listener.onWindowFocusChanged(flag);
    }
}
