package com.meituan.android.mrn.network;

import android.content.Context;

import com.dianping.dataservice.mapi.f;

/**
 * Gives MRN the app's MApi service.
 */
public interface IMApiServiceProvider {
    f get(Context context);
}
