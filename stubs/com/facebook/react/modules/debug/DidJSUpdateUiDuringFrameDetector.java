/* Stand-in for React Native (not served): tells whether the JS bridge updated the UI during a frame. */
package com.facebook.react.modules.debug;

import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.uimanager.debug.NotThreadSafeViewHierarchyUpdateDebugListener;

import java.util.ArrayList;
import java.util.List;

public class DidJSUpdateUiDuringFrameDetector implements NotThreadSafeBridgeIdleDebugListener,
        NotThreadSafeViewHierarchyUpdateDebugListener {
    private final List<Long> mTransitionToIdleEvents = new ArrayList<>();
    private final List<Long> mTransitionToBusyEvents = new ArrayList<>();
    private final List<Long> mViewHierarchyUpdateEnqueuedEvents = new ArrayList<>();
    private final List<Long> mViewHierarchyUpdateFinishedEvents = new ArrayList<>();
    private volatile boolean mWasIdleAtEndOfLastFrame = true;

    @Override
    public synchronized void onTransitionToBridgeIdle() {
        mTransitionToIdleEvents.add(System.nanoTime());
    }

    @Override
    public synchronized void onTransitionToBridgeBusy() {
        mTransitionToBusyEvents.add(System.nanoTime());
    }

    @Override
    public synchronized void onBridgeDestroyed() {
    }

    @Override
    public synchronized void onViewHierarchyUpdateEnqueued() {
        mViewHierarchyUpdateEnqueuedEvents.add(System.nanoTime());
    }

    @Override
    public synchronized void onViewHierarchyUpdateFinished() {
        mViewHierarchyUpdateFinishedEvents.add(System.nanoTime());
    }

    /** Whether JS updated the UI between the two frame times; the events up to frameEndTimeNanos are dropped. */
    public synchronized boolean getDidJSHitFrameAndCleanup(long frameStartTimeNanos, long frameEndTimeNanos) {
        boolean finishedUiUpdate = hasEventBetween(mViewHierarchyUpdateFinishedEvents, frameStartTimeNanos, frameEndTimeNanos);
        boolean didEndFrameIdle = didEndFrameIdle(frameStartTimeNanos, frameEndTimeNanos);
        boolean hitFrame;
        if (finishedUiUpdate) {
            hitFrame = true;
        } else {
            hitFrame = didEndFrameIdle && hasEventBetween(mViewHierarchyUpdateEnqueuedEvents, frameStartTimeNanos, frameEndTimeNanos);
        }
        cleanUp(mTransitionToIdleEvents, frameEndTimeNanos);
        cleanUp(mTransitionToBusyEvents, frameEndTimeNanos);
        cleanUp(mViewHierarchyUpdateEnqueuedEvents, frameEndTimeNanos);
        cleanUp(mViewHierarchyUpdateFinishedEvents, frameEndTimeNanos);
        mWasIdleAtEndOfLastFrame = didEndFrameIdle;
        return hitFrame;
    }

    private static boolean hasEventBetween(List<Long> events, long start, long end) {
        for (long time : events) {
            if (time >= start && time < end) {
                return true;
            }
        }
        return false;
    }

    private boolean didEndFrameIdle(long start, long end) {
        // Takes the latest transition before end with no lower bound, whereas React Native's
        // detector looks only between start and end.
        long lastIdle = lastBefore(mTransitionToIdleEvents, end);
        long lastBusy = lastBefore(mTransitionToBusyEvents, end);
        if (lastIdle == -1 && lastBusy == -1) {
            return mWasIdleAtEndOfLastFrame;
        }
        return lastIdle > lastBusy;
    }

    private static long lastBefore(List<Long> events, long end) {
        long last = -1;
        for (long time : events) {
            if (time < end) {
                last = Math.max(last, time);
            }
        }
        return last;
    }

    private static void cleanUp(List<Long> events, long end) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) < end) {
                events.remove(i);
            }
        }
    }
}
