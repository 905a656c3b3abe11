/*
 * Handler bound to the main looper that forwards each message to a callback held only weakly, so
 * pending messages do not keep the callback alive; once it is collected, messages are dropped.
 */
package com.sankuai.eh.component.service.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakCallbackHandler<T extends Handler.Callback> extends Handler {
    private WeakReference<T> callbackRef;

    public WeakCallbackHandler(T t) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(t);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        Handler.Callback callback = this.callbackRef.get();
        if (callback != null) {
            callback.handleMessage(message);
        }
    }
}
