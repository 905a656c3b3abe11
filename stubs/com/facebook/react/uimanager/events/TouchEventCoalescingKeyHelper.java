/* Stand-in for React Native (not served): counts the moves of each touch gesture, for coalescing. */
package com.facebook.react.uimanager.events;

import android.util.SparseIntArray;

public class TouchEventCoalescingKeyHelper {
    private final SparseIntArray mDownTimeToCoalescingKey = new SparseIntArray();

    public void addCoalescingKey(long downTime) {
        mDownTimeToCoalescingKey.put((int) downTime, 0);
    }

    public void incrementCoalescingKey(long downTime) {
        int current = mDownTimeToCoalescingKey.get((int) downTime, -1);
        if (current == -1) {
            throw new RuntimeException("Tried to increment non-existent cookie");
        }
        mDownTimeToCoalescingKey.put((int) downTime, current + 1);
    }

    public short getCoalescingKey(long downTime) {
        int current = mDownTimeToCoalescingKey.get((int) downTime, -1);
        if (current == -1) {
            throw new RuntimeException("Tried to get non-existent cookie");
        }
        return (short) (0xffff & current);
    }

    public void removeCoalescingKey(long downTime) {
        mDownTimeToCoalescingKey.delete((int) downTime);
    }

    public boolean hasCoalescingKey(long downTime) {
        return mDownTimeToCoalescingKey.get((int) downTime, -1) != -1;
    }
}
