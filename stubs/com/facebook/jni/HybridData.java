/* Stand-in for fbjni (not served): the holder of a native peer; none exists here. */
package com.facebook.jni;

public class HybridData {
    private volatile boolean mValid = true;

    public synchronized void resetNative() {
        mValid = false;
    }

    public boolean isValid() {
        return mValid;
    }
}
