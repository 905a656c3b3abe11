package org.chromium.meituan.net;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine's network-change notifier exists only once the native engine has started it; with
 * no native library it never does, so a() answers null.
 */
public abstract class NetworkChangeNotifier {
    public static NetworkChangeNotifier a() {
        return null;
    }

    public abstract int getCurrentConnectionType();
}
