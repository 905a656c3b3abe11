/* Stand-in for React Native (not served): counts UI frames between start and stop, for an FPS figure. */
package com.facebook.react.modules.debug;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.ChoreographerCompat;

public class FpsDebugFrameCallback extends ChoreographerCompat.FrameCallback {
    private final ReactContext mReactContext;
    private ChoreographerCompat mChoreographer;
    private boolean mShouldStop;
    private long mFirstFrameTime = -1;
    private long mLastFrameTime = -1;
    private int mNumFrameCallbacks;

    public FpsDebugFrameCallback(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (mShouldStop) {
            return;
        }
        if (mFirstFrameTime == -1) {
            mFirstFrameTime = frameTimeNanos;
        }
        mLastFrameTime = frameTimeNanos;
        mNumFrameCallbacks++;
        mChoreographer.postFrameCallback(this);
    }

    public void start() {
        mShouldStop = false;
        mReactContext.runOnUiQueueThread(() -> {
            mChoreographer = ChoreographerCompat.getInstance();
            mChoreographer.postFrameCallback(this);
        });
    }

    public void stop() {
        mShouldStop = true;
    }

    public double getFPS() {
        if (mLastFrameTime == mFirstFrameTime) {
            return 0;
        }
        return ((double) (mNumFrameCallbacks - 1) * 1e9) / (mLastFrameTime - mFirstFrameTime);
    }

    public int getNumFrames() {
        return mNumFrameCallbacks - 1;
    }

    public int getTotalTimeMS() {
        return (int) ((double) (mLastFrameTime - mFirstFrameTime) / 1000000.0);
    }

    public void reset() {
        mFirstFrameTime = -1;
        mLastFrameTime = -1;
        mNumFrameCallbacks = 0;
    }
}
