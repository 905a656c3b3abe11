package com.meituan.android.mrn.debug.websocket.message;

/**
 * One measured value (CPU, memory, FPS, method-call time) sent to the remote debugger panel, as text.
 */
public interface BasicParameter {
    String getValue();
}
