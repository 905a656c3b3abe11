package com.meituan.android.mrn.module;

import com.meituan.android.mrn.engine.MRNBundle;

/**
 * What the request common-param logic needs from the network side: the bundle a request comes from.
 */
public interface NetWorkProxyInterface {
    MRNBundle getBundle(String bundleName);
}
