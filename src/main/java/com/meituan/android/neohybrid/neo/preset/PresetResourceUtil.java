/*
 * Looks up a resource bundled with the app for a URL through the OfflineCenter singleton, keyed by
 * OfflineUtils.getResourceKey of the parsed URI. loadPreset reads the preset's stream into bytes
 * and wraps mime, headers and bytes in an OfflineResource, while hasPreset only checks that an
 * entry exists for the key. Both give null or false at the first missing piece instead of
 * throwing; only reading the stream can throw IOException.
 */
package com.meituan.android.neohybrid.neo.preset;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.offline.OfflineCenter;
import com.dianping.titans.offline.entity.OfflineRuleItem;
import com.meituan.android.neohybrid.neo.offline.OfflineResource;
import com.meituan.android.neohybrid.neo.offline.OfflineUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class PresetResourceUtil {

    /**
     * The stream is read before headers are checked, so an entry with bytes but no headers is read
     * in full and still yields null; empty bytes also yield null.
     */
    public static OfflineResource loadPreset(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        OfflineCenter offlineCenter = OfflineCenter.getInstance();
        if (offlineCenter == null) {
            return null;
        }
        String resourceKey = OfflineUtils.getResourceKey(Uri.parse(url));
        if (TextUtils.isEmpty(resourceKey)) {
            return null;
        }
        OfflineRuleItem presetResource = offlineCenter.getPresetResource(resourceKey);
        if (presetResource == null) {
            return null;
        }
        InputStream resourceStream = presetResource.getResourceStream();
        if (resourceStream == null) {
            return null;
        }
        byte[] bytes = OfflineUtils.readBytes(resourceStream);
        Map<String, String> headers = presetResource.getHeaders();
        String mime = presetResource.getMime();
        if (bytes == null || bytes.length <= 0 || headers == null || headers.isEmpty()) {
            return null;
        }
        return new OfflineResource(mime, headers, bytes);
    }

    /**
     * Does not open or read the stream, so true here does not promise that loadPreset returns
     * non-null, for example when the entry's headers are empty.
     */
    public static boolean hasPreset(String url) {
        boolean hasResource = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        OfflineCenter offlineCenter = OfflineCenter.getInstance();
        if (offlineCenter == null) {
            return false;
        }
        String resourceKey = OfflineUtils.getResourceKey(Uri.parse(url));
        if (TextUtils.isEmpty(resourceKey)) {
            return false;
        }
        if (offlineCenter.getPresetResource(resourceKey) != null) {
            hasResource = true;
        }
        return hasResource;
    }
}
