package org.chromium.meituan.net.impl;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.chromium.meituan.net.RequestFinishedInfo;
import org.chromium.meituan.net.h;
import org.chromium.meituan.net.urlconnection.CronetHttpURLConnection;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * The engine built from its builder: k guards t, its finish listeners. It runs no request: a
 * connection it opens fails as a network error.
 */
public class CronetUrlRequestContext extends h {
    public final Object k = new Object();
    public final Map<RequestFinishedInfo.Listener, d.s> t = new HashMap<>();
    private final a_2 builder;

    public CronetUrlRequestContext(a_2 builder) {
        this.builder = builder;
    }

    @Override
    public URLConnection a(URL url) {
        return new CronetHttpURLConnection(url);
    }
}
