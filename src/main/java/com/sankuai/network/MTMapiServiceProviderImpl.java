/*
 * Builds the MApi service lazily with double-checked locking on a volatile field, so only the
 * first caller's context is kept; later contexts are ignored, and a null first context builds the
 * service with null.
 */
package com.sankuai.network;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiCall;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.mapi.msi.IMapiServiceProvider;

/**
 * The app's MApi service for the JS bridge: one DefaultMApiService per process.
 */
public class MTMapiServiceProviderImpl implements IMapiServiceProvider {
    private static volatile MapiCall service;

    @Override
    public MapiCall provideMapiService(Context context) {
        if (service == null) {
            synchronized (MTMapiServiceProviderImpl.class) {
                if (service == null) {
                    service = new DefaultMApiService(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return service;
    }
}
