package org.chromium.meituan.net.urlconnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.chromium.meituan.net.NetworkException;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * A connection through the engine; with no engine behind it, connecting fails as a network error.
 */
public class CronetHttpURLConnection extends HttpURLConnection {
    public CronetHttpURLConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() throws IOException {
        throw new NetworkException("cronet engine not available", -1);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
