package org.chromium.meituan.net.impl;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * A request the engine ran, as its metrics callback hands it on.
 */
public class c_2 {
    private final String url;

    public c_2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
