package com.meituan.android.neohybrid.neo.offline;

import java.util.Map;

/**
 * A page resource served from the device instead of the network: its mime type, response headers
 * and body.
 */
public final class OfflineResource {
    public final String mime;
    public final Map<String, String> headers;
    public final byte[] data;

    public OfflineResource(String mime, Map<String, String> headers, byte[] data) {
        this.mime = mime;
        this.headers = headers;
        this.data = data;
    }
}
