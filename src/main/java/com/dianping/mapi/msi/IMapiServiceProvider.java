package com.dianping.mapi.msi;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiCall;

/**
 * Provides the MApi service the JS bridge uses (registered under "common_mapi_service_provider").
 */
public interface IMapiServiceProvider {
    MapiCall provideMapiService(Context context);
}
