package com.meituan.android.privacy.interfaces;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.def.netfilter.IFilterResult;

/**
 * Filters private data out of URLs before they are sent.
 */
public interface INetFilter {
    IFilterResult checkAndFilterURL(@NonNull String originURL);

    long supportedPrivacyTypesForURL(@NonNull String url);
}
