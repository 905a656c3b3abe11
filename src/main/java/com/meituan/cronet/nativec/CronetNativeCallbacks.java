/*
 * Declares a nested single-method completion callback; the outer class holds no state.
 */
package com.meituan.cronet.nativec;

public final class CronetNativeCallbacks {
    public CronetNativeCallbacks() {
    }

    public interface CronetCallback {
        void onComplete();
    }
}
