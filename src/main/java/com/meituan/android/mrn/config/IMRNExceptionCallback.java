package com.meituan.android.mrn.config;

/**
 * Told of a JS or native exception of a business's bundle; registered in the ServiceLoader under the business
 * name, or by bundle through MRNExceptionManager.
 */
public interface IMRNExceptionCallback {
    void onException(String bundleName, Throwable throwable);
}
