/*
 * Provides one lazily created IMApiServiceProvider whose get returns null for every context. The
 * private constructor means that instances come only from instance().
 */
package com.meituan.android.mrn.engine;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiCall;
import com.meituan.android.mrn.network.IMApiServiceProvider;

public class MApiServiceProviderImpl implements IMApiServiceProvider {
    private static MApiServiceProviderImpl mApiServiceProvider;

    public static synchronized MApiServiceProviderImpl instance() {
        if (mApiServiceProvider == null) {
            mApiServiceProvider = new MApiServiceProviderImpl();
        }
        return mApiServiceProvider;
    }

    private MApiServiceProviderImpl() {
    }

    @Override
    public MapiCall get(Context context) {
        return null;
    }
}
