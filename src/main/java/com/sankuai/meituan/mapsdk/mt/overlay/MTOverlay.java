package com.sankuai.meituan.mapsdk.mt.overlay;

/**
 * A native overlay with its options on the Java side. The native id is read while the overlay is
 * available; removing it destroys the native object once.
 */
public abstract class MTOverlay<T> extends MTJNIObject {

    /** Told when the native overlay of an id has been initialized. */
    public interface BehaviorListener {
        void onOverlayInitialized(String id);
    }

    protected T options;

    public BehaviorListener behaviorListener;

    public MTOverlay(T options) {
        this.options = options;
    }

    public String getId() {
        return isUnavailable() ? null : nativeGetId();
    }

    public void remove() {
        if (removed) {
            return;
        }
        if (!isUnavailable()) {
            nativeDestroy();
        }
        removed = true;
        nativePtr = 0;
    }

    public abstract String nativeGetId();
}
