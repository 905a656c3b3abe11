package d;

import org.chromium.meituan.net.RequestFinishedInfo;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * Wraps a finish listener the engine holds.
 */
public class s {
    public final RequestFinishedInfo.Listener a;

    public s(RequestFinishedInfo.Listener listener) {
        this.a = listener;
    }
}
