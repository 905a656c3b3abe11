/*
 * Implements IMRNPreloader by forwarding JS bundle preloads to MRNManager and passing the MRN
 * result on to the caller's callback.
 */
package com.meituan.android.mrn.preload;

import android.content.Context;

import androidx.annotation.Nullable;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.MRNErrorType;
import com.meituan.android.mrn.engine.MRNManager;
import com.meituan.android.mrn.engine.MRNPreRenderUtil;
import com.meituan.android.mrn.interfaces.preload.IMRNPreLoadCallback;
import com.meituan.android.mrn.interfaces.preload.IMRNPreloader;

public class MRNPreloaderImpl implements IMRNPreloader {
    @Override
    public void preLoadJsBundle(Context context, String bundleName, String bundleVersion, @Nullable IMRNPreLoadCallback preLoadCallback) {
        // Uses the app context from AppContextGetter and the bundle name, and passes null for the
        // next two arguments.
        MRNManager.preLoadJsBundle(AppContextGetter.getContext(), bundleName, null, null, new MRNPreRenderUtil.IMRNPreLoadCallback() {
            @Override
            public void onPreLoadError(MRNErrorType error) {
                // Every MRN error is reported as code -1 with a fixed message and a new
                // RuntimeException; the MRNErrorType is not passed on. With a null callback, both
                // results are dropped.
                if (preLoadCallback != null) {
                    preLoadCallback.onPreLoadError(-1,"mrnPreload fail",new RuntimeException());
                }
            }

            @Override
            public void onPreLoadSuccess() {
                if (preLoadCallback != null) {
                    preLoadCallback.onPreLoadSuccess();
                }
            }
        });
    }
}
