/*
 * Stand-in for the verification (Yoda) SDK, which no registry serves: a verification page's
 * error goes to the caller's listener.
 */
package com.meituan.android.yoda.fragment;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;

public class JarvisReporter {
    private final YodaResponseListener listener;

    public JarvisReporter(YodaResponseListener listener) {
        this.listener = listener;
    }

    public static void handleError(JarvisReporter reporter, String requestCode, Error error) {
        if (reporter.listener != null) {
            reporter.listener.onError(requestCode, error);
        }
    }
}
