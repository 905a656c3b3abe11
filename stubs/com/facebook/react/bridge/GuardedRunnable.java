/* Stand-in for React Native's bridge (not served): a runnable whose exceptions go to the context's handler. */
package com.facebook.react.bridge;

public abstract class GuardedRunnable implements Runnable {
    private final ReactContext mReactContext;

    public GuardedRunnable(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    public final void run() {
        try {
            runGuarded();
        } catch (RuntimeException e) {
            mReactContext.handleException(e);
        }
    }

    public abstract void runGuarded();
}
