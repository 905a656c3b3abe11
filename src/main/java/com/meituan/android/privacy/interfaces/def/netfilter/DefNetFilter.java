/*
 * Serves a process-wide INetFilter: getImpl returns the filter given to init, or else a lazily
 * built default that leaves every URL unchanged. The default reports status 100 and the mask
 * 2147483647L for any URL.
 */
package com.meituan.android.privacy.interfaces.def.netfilter;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.INetFilter;

public class DefNetFilter implements INetFilter {
    /**
     * Set by init and volatile, so a filter installed on one thread is seen by getImpl on other
     * threads.
     */
    private static volatile INetFilter sNetFilter;

    @NonNull
    public static INetFilter getImpl() {
        return sNetFilter != null ? sNetFilter : _Inner.filter;
    }

    /**
     * Holder class: the default filter is created only when getImpl first falls back to it,
     * following the JVM's class-initialisation rules.
     */
    private static class _Inner {
        static DefNetFilter filter = new DefNetFilter();
    }

    private DefNetFilter() {
    }

    public static void init(@NonNull INetFilter netFilter) {
        DefNetFilter.sNetFilter = netFilter;
    }

    @Override
    public IFilterResult checkAndFilterURL(@NonNull String originURL) {
        DefFilterResult filterResult = new DefFilterResult();
        filterResult.mOriginURL = originURL;
        filterResult.mFilteredURL = originURL;
        filterResult.mStatusCode = 100;
        filterResult.mSupportedPrivacyTypesForURL = 2147483647L;
        return filterResult;
    }

    @Override
    public long supportedPrivacyTypesForURL(@NonNull String url) {
        return 2147483647L;
    }
}
