package com.meituan.android.paybase.net;

import android.content.Context;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * Call factories for pay clients that need their own timeout; see {@link NetClientFactory}.
 */
public final class CallFactoryProvider {

    private CallFactoryProvider() {
    }

    public static RawCall.Factory getCallFactory(int timeoutSeconds, Context context) {
        return NetClientFactory.createOkHttpClient(timeoutSeconds, context);
    }
}
