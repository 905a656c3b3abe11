/*
 * Holds a message for delayed delivery. When run is called, it passes the stored message and the
 * listener's adapter to CommonHybridRouterAdapter's static postMessage. The adapter is read from
 * the listener at that moment, not when the runnable is created.
 */
package com.meituan.android.cashier.newrouter;

final class RouterStringRunnable implements Runnable {

    private final String message;
    private final CommonHybridRouterAdapter.AdapterListener listener;

    private RouterStringRunnable(CommonHybridRouterAdapter.AdapterListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    public static Runnable create(CommonHybridRouterAdapter.AdapterListener listener, String message) {
        return new RouterStringRunnable(listener, message);
    }

    @Override
    public final void run() {
        CommonHybridRouterAdapter.postMessage(listener.adapter, message);
    }
}
