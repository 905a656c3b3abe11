package com.meituan.android.neohybrid.neo.offline;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class OfflineUtils {

    private OfflineUtils() {
    }

    /**
     * The key an offline resource is kept under: the url's host and path, without scheme and
     * query. Null for a url without a host.
     */
    public static String getResourceKey(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
