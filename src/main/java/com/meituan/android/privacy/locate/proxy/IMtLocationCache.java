/*
 * Declares the last-known-location lookups, keyed by a caller string, that MtLocationCache
 * forwards to, plus their initialisation.
 */
package com.meituan.android.privacy.locate.proxy;

import android.content.Context;

import com.meituan.android.common.locate.MtLocation;

public interface IMtLocationCache {
    MtLocation getEnhanceLastKnowLocation(String key, Context context);

    MtLocation getLastKnownLocation(String key);

    MtLocation getLastKnownLocationSync(String key, Context context);

    void init(Context context);
}
