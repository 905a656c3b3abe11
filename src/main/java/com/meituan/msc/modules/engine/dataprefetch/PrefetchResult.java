/*
 * Mutable record of one prefetch request: it starts as "pending" with its config URL and counts as
 * ready once any other status is set; its fields are package-private so the manager can fill them
 * in.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.text.TextUtils;

public final class PrefetchResult {
    String errMsg;
    int errno;
    String cookies;
    boolean success;
    String reason;

    String header;
    int statusCode;

    String configUrl;
    String data;
    String status;
    String url;

    public PrefetchResult(String configUrl) {
        this.configUrl = configUrl;
        this.status = "pending";
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final boolean isReady() {
        return !TextUtils.equals(this.status,"pending");
    }

}
