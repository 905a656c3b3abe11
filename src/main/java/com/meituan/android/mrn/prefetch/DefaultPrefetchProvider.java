package com.meituan.android.mrn.prefetch;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * The default prefetch provider: it knows no MSI values, names bundles rn_<biz>_<entry> from the URL and
 * prefetches nothing from a dev server.
 */
public class DefaultPrefetchProvider implements IPrefetchProvider {
    @Override
    public Object msi(Context context, String method, String key, JSONObject params, String defaultValue) {
        return defaultValue;
    }

    @Override
    public String getBundleName(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String biz = uri.getQueryParameter("mrn_biz");
        String entry = uri.getQueryParameter("mrn_entry");
        return biz == null || entry == null ? null : "rn_" + biz + "_" + entry;
    }

    @Override
    public void prefetchFromDebugPreNetworkConfig(Context context, JSONObject mrnConf, String debugHost, Uri uri) {
        PrefetchLog.i("no prefetch provider for " + uri);
    }
}
