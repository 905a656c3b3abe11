/* Stand-in for React Native (not served): counts UI frames, and the frames in which the bridge updated the UI, between start and stop. */
package com.facebook.react.modules.debug;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.ChoreographerCompat;
import com.facebook.react.uimanager.UIManagerModule;

public class FpsDebugFrameCallback extends ChoreographerCompat.FrameCallback {
    private final ReactContext mReactContext;
    private final DidJSUpdateUiDuringFrameDetector mDidJSUpdateUiDuringFrameDetector = new DidJSUpdateUiDuringFrameDetector();
    private ChoreographerCompat mChoreographer;
    private boolean mShouldStop;
    private long mFirstFrameTime = -1;
    private long mLastFrameTime = -1;
    private int mNumFrameCallbacks;
    private int mNumFrameCallbacksWithBatchDispatches;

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
        long lastFrameStartTime = mLastFrameTime;
        mLastFrameTime = frameTimeNanos;
        if (mDidJSUpdateUiDuringFrameDetector.getDidJSHitFrameAndCleanup(lastFrameStartTime, frameTimeNanos)) {
            mNumFrameCallbacksWithBatchDispatches++;
        }
        // Counts no stutters, unlike React Native, which also tallies frames where four or more
        // were dropped.
        mNumFrameCallbacks++;
        mChoreographer.postFrameCallback(this);
    }

    public void start() {
        mShouldStop = false;
        if (mReactContext.getCatalystInstance() != null) {
            mReactContext.getCatalystInstance().addBridgeIdleDebugListener(mDidJSUpdateUiDuringFrameDetector);
        }
        UIManagerModule uiManagerModule = mReactContext.hasNativeModule(UIManagerModule.class)
                ? mReactContext.getNativeModule(UIManagerModule.class) : null;
        if (uiManagerModule != null) {
            uiManagerModule.setViewHierarchyUpdateDebugListener(mDidJSUpdateUiDuringFrameDetector);
        }
        mReactContext.runOnUiQueueThread(() -> {
            mChoreographer = ChoreographerCompat.getInstance();
            mChoreographer.postFrameCallback(this);
        });
    }

    public void stop() {
        mShouldStop = true;
        if (mReactContext.getCatalystInstance() != null) {
            mReactContext.getCatalystInstance().removeBridgeIdleDebugListener(mDidJSUpdateUiDuringFrameDetector);
        }
        UIManagerModule uiManagerModule = mReactContext.hasNativeModule(UIManagerModule.class)
                ? mReactContext.getNativeModule(UIManagerModule.class) : null;
        if (uiManagerModule != null) {
            uiManagerModule.setViewHierarchyUpdateDebugListener(null);
        }
    }

    public double getFPS() {
        if (mLastFrameTime == mFirstFrameTime) {
            return 0;
        }
        return ((double) (mNumFrameCallbacks - 1) * 1e9) / (mLastFrameTime - mFirstFrameTime);
    }

    public double getJSFPS() {
        if (mLastFrameTime == mFirstFrameTime) {
            return 0;
        }
        // Clamped at zero here, whereas React Native gives a negative rate when no JS frame was
        // counted.
        return ((double) Math.max(0, mNumFrameCallbacksWithBatchDispatches - 1) * 1e9) / (mLastFrameTime - mFirstFrameTime);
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
        mNumFrameCallbacksWithBatchDispatches = 0;
    }
}
