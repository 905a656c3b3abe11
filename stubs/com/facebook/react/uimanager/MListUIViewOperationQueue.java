/* Stand-in for the React Native fork (not served): a list's own operation queue over the instance's view hierarchy. */
package com.facebook.react.uimanager;

public class MListUIViewOperationQueue extends UIViewOperationQueue {
    private final UIViewOperationQueue mRawQueue;

    public MListUIViewOperationQueue(UIViewOperationQueue rawQueue) {
        super(null, rawQueue.getNativeViewHierarchyManager(), 0);
        mRawQueue = rawQueue;
    }

    public UIViewOperationQueue getRawQueue() {
        return mRawQueue;
    }
}
