package com.meituan.android.mrn.network;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiCall;

/**
 * Gives MRN the app's MApi service.
 */
public interface IMApiServiceProvider {
    MapiCall get(Context context);
}
