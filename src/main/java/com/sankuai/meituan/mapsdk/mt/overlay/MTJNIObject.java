package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

/**
 * Java side of an object of the native map engine. It is unavailable until it holds a valid native
 * pointer, and again once it is removed.
 */
public abstract class MTJNIObject {

    protected long nativePtr;

    protected boolean removed;

    public void initJNIInstance(long nativePtr) {
        if (!checkNativePtrValid(nativePtr)) {
            return;
        }
        this.nativePtr = nativePtr;
        nativeInitialize(nativePtr);
    }

    public boolean isUnavailable() {
        return removed || nativePtr == 0;
    }

    public boolean checkRemoved() {
        if (removed) {
            LogUtil.warn(getClass().getSimpleName() + " is removed");
        }
        return removed;
    }

    public boolean checkNativePtrValid(long nativePtr) {
        if (nativePtr == 0) {
            LogUtil.logError("Invalid native pointer of " + getClass().getSimpleName());
            return false;
        }
        return true;
    }

    public native void nativeInitialize(long nativePtr);

    public abstract void nativeDestroy();
}
