/* Stand-in for React Native (not served): posts frame callbacks to the main thread's Choreographer. */
package com.facebook.react.modules.core;

import android.view.Choreographer;

public class ChoreographerCompat {
    private static ChoreographerCompat sInstance;
    private final Choreographer mChoreographer = Choreographer.getInstance();

    /**
     * Lacks React Native's main-thread assertion, and the wrapped Choreographer belongs to
     * whichever thread first calls this.
     */
    public static synchronized ChoreographerCompat getInstance() {
        if (sInstance == null) {
            sInstance = new ChoreographerCompat();
        }
        return sInstance;
    }

    public void postFrameCallback(FrameCallback callbackWrapper) {
        mChoreographer.postFrameCallback(callbackWrapper.getFrameCallback());
    }

    public void postFrameCallbackDelayed(FrameCallback callbackWrapper, long delayMillis) {
        mChoreographer.postFrameCallbackDelayed(callbackWrapper.getFrameCallback(), delayMillis);
    }

    public void removeFrameCallback(FrameCallback callbackWrapper) {
        mChoreographer.removeFrameCallback(callbackWrapper.getFrameCallback());
    }

    /** A frame callback. */
    public abstract static class FrameCallback {
        private Choreographer.FrameCallback mFrameCallback;

        Choreographer.FrameCallback getFrameCallback() {
            if (mFrameCallback == null) {
                mFrameCallback = FrameCallback.this::doFrame;
            }
            return mFrameCallback;
        }

        public abstract void doFrame(long frameTimeNanos);
    }
}
