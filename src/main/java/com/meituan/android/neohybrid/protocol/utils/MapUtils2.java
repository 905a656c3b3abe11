package com.meituan.android.neohybrid.protocol.utils;

import android.net.Uri;
import android.os.Bundle;

/**
 * Map and argument helpers of the hybrid container.
 */
public final class MapUtils2 {

    private MapUtils2() {
    }

    /**
     * The uri's query as container arguments, each parameter's first value under its own name
     * ("url", "neo_scene", "plugin_config"...). An opaque uri gives empty arguments.
     */
    public static Bundle fromUri(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null || uri.isOpaque()) {
            return bundle;
        }
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }
}
