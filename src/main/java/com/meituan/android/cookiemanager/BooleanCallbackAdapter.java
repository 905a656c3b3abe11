/*
 * Adapts a WebView value callback: it unboxes the result as a Boolean, then forwards it to the
 * wrapped callback if one is set.
 */
package com.meituan.android.cookiemanager;

import android.webkit.ValueCallback;

public final class BooleanCallbackAdapter implements ValueCallback {


    @Override
    public final void onReceiveValue(Object obj) {
        ValueCallback target = callback;
        Boolean result = (Boolean) obj;
        // The cast and the unboxing throw on a null or non-Boolean value before the wrapped
        // callback runs.
        result.booleanValue();
        if (target != null) {
            target.onReceiveValue(result);
        }
    }

    public final ValueCallback callback;

    public BooleanCallbackAdapter(ValueCallback callback) {
        this.callback = callback;
    }
}
