/*
 * Base for RN events that allows asynchronous delivery to every listener and refuses synchronous
 * delivery, whatever the method name, listener or data.
 */
package com.meituan.android.mrn.event;

import com.meituan.android.mrn.utils.event.IEmitLimitConfig;
import com.meituan.android.mrn.utils.event.IEvent;

public abstract class RNEvent<L, O> implements IEvent<L, O>, IEmitLimitConfig {
    @Override
    public boolean allowToReceiveAsynchronously(String methodName, Object listener, Object data) {
        return true;
    }

    @Override
    public boolean allowToReceiveSynchronously(String methodName, Object listener, Object data) {
        return false;
    }
}
