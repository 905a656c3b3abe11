package com.meituan.android.mrn.prefetch;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * What page-data prefetching needs from the app: values of MSI APIs for request templates, the bundle of a
 * page URL, and prefetching from a dev server's config.
 */
public interface IPrefetchProvider {
    /** The value of an MSI API's result field (key), for a request template. */
    Object msi(Context context, String method, String key, JSONObject params, String defaultValue);

    String getBundleName(Uri uri);

    void prefetchFromDebugPreNetworkConfig(Context context, JSONObject mrnConf, String debugHost, Uri uri);
}
