package com.meituan.android.privacy.interfaces.def.netfilter;

/**
 * The outcome of filtering one URL.
 */
public interface IFilterResult {
    String getOriginURL();

    String getFilteredURL();

    int getStatusCode();

    long getSupportedPrivacyTypesForURL();
}
