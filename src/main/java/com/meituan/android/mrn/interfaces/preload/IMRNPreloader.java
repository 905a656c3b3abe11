package com.meituan.android.mrn.interfaces.preload;

import android.content.Context;

/**
 * Preloads a JS bundle for other parts of the app; registered in the ServiceLoader as "mrn_preload".
 */
public interface IMRNPreloader {
    void preLoadJsBundle(Context context, String bundleName, String bundleVersion, IMRNPreLoadCallback preLoadCallback);
}
