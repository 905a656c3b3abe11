/*
 * Registers one DebugRequestInterceptor, newly created on each call, for all network-module
 * requests, and returns null for the per-channel map, so no channel-specific interceptors are
 * supplied.
 */
package com.meituan.android.mrn.debug.automar.interceptors;

import com.meituan.android.mrn.network.IMRNRequestModuleInterceptors;
import com.meituan.android.mrn.network.MRNRequestModuleInterceptor;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class DebugRequestInterceptors implements IMRNRequestModuleInterceptors {
    @Override
    public Collection<MRNRequestModuleInterceptor> getRequestModuleInterceptors() {
        return Collections.singletonList(
                new DebugRequestInterceptor()
        );
    }

    @Override
    public Map<String, MRNRequestModuleInterceptor> getRequestModuleInterceptorsByChannel() {
        return null;
    }
}
