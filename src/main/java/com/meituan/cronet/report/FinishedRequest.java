/*
 * Wraps a RequestFinishedInfo and, on the first getUrl call, parses its URL string into a cached
 * java.net.URL. getUrl returns null when info is null or when parsing fails, and a failed parse is
 * tried again on the next call.
 */
package com.meituan.cronet.report;

import java.net.MalformedURLException;
import java.net.URL;

import org.chromium.meituan.net.RequestFinishedInfo;

public final class FinishedRequest {
    private volatile RequestFinishedInfo info;
    private volatile URL url;

    public FinishedRequest(RequestFinishedInfo info) {
        this.info = info;
    }

    public final RequestFinishedInfo getInfo() {
        return this.info;
    }

    public final URL getUrl() {
        if (this.info == null) {
            return null;
        }
        if (this.url == null) {
            synchronized (this) {
                try {
                    this.url = new URL(this.info.getUrl());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        return this.url;
    }
}
