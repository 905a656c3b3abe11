package com.meituan.android.neohybrid.protocol.utils;

import android.net.Uri;

/**
 * Names the kernel that shows a url, the key its WebCompat is registered under: "recce" for a
 * recce:// page, "webview" for everything else.
 */
public final class KernelNameResolver {

    private KernelNameResolver() {
    }

    public static String resolve(String url) {
        if (url != null && "recce".equalsIgnoreCase(Uri.parse(url).getScheme())) {
            return "recce";
        }
        return "webview";
    }
}
