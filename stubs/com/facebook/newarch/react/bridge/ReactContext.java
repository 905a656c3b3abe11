/*
 * Stand-in for the in-house new-architecture React Native fork (com.facebook.newarch, not served).
 * Its context is the plain React context stand-in; views of a surface get a ThemedReactContext. No
 * JS runs. The host turns the fork's self-render mode and its custom list on per instance.
 */
package com.facebook.newarch.react.bridge;

import android.content.Context;

public class ReactContext extends com.facebook.react.bridge.ReactContext {
    private boolean mEnableSR;
    private boolean mEnableCustomList;

    public ReactContext(Context base) {
        super(base);
    }

    /** Whether the surface's views are self-rendered UIs rather than Android views. */
    public boolean enableSR() {
        return mEnableSR;
    }

    public void setEnableSR(boolean enable) {
        mEnableSR = enable;
    }

    /** Whether a scroll view asking for viewType "custom" gets the sticky custom scroll view. */
    public boolean enableCustomList() {
        return mEnableCustomList;
    }

    public void setEnableCustomList(boolean enable) {
        mEnableCustomList = enable;
    }
}
