/*
 * Downloads the compiler log archive from the default debug host over HTTP into this collector's
 * log file, and reports any IOException through onError.
 */
package com.meituan.android.mrn.debug.logcollect;

import android.content.Context;

import com.meituan.android.mrn.debug.BundleDebugServerHostManager;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

public class BundleCompileLogCollector extends OneTimeCollector {

    public static final String NAME = "compiler-env";
    public static final String FILE_NAME = "compiler-logs.zip";

    @Override
    protected void collect() {
        // The host string is inserted verbatim, so any port must already be part of it.
        String url = String.format("http://%s/download/compiler-logs", BundleDebugServerHostManager.INSTANCE.getDefaultDebugHost());

        try {
            NetworkUtils.downloadFileSync(url, getLogFile());
        } catch (IOException e) {
            onError(e);
        }
    }

    public BundleCompileLogCollector(Context context, File logFile) {
        super(context, logFile);
    }

}
