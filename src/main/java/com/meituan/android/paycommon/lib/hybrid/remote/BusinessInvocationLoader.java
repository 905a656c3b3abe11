/*
 * Looks up a HybridRemoteConfig by string key; ConfigLookupProxy implements it.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

public interface BusinessInvocationLoader {
    
    HybridRemoteConfig findConfig(String str);
}
