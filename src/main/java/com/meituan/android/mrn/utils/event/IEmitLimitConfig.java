package com.meituan.android.mrn.utils.event;

/**
 * Whether an event may reach a listener on the emitting thread (synchronously) or later on the main thread.
 */
public interface IEmitLimitConfig {
    boolean allowToReceiveAsynchronously(String methodName, Object listener, Object data);

    boolean allowToReceiveSynchronously(String methodName, Object listener, Object data);
}
