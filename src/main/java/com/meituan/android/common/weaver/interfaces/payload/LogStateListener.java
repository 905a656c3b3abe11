package com.meituan.android.common.weaver.interfaces.payload;

import androidx.annotation.NonNull;

/**
 * Told whether a page's first-paint log is on (registered with EventDispatcher).
 */
public interface LogStateListener {
    void onLogStateDetermined(@NonNull ListenerEvent event);
}
