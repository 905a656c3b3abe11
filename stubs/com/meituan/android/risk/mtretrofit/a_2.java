package com.meituan.android.risk.mtretrofit;

import android.content.Context;

/**
 * Stand-in for the risk-control service SDK (a service that is not rebuilt): its switch. The SDK
 * is present, so the switch is on for every context; the interceptor it gates (interceptors.b_2)
 * passes requests on unchanged.
 */
public final class a_2 {
    private a_2() {
    }

    /** Whether the risk interceptor runs for this context's requests. */
    public static boolean e(Context context) {
        return true;
    }
}
