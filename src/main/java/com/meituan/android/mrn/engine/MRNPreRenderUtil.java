package com.meituan.android.mrn.engine;

import com.meituan.android.mrn.config.MRNErrorType;

/**
 * Callbacks of a JS bundle preload (MRNManager.preLoadJsBundle).
 */
public class MRNPreRenderUtil {
    /** Told once whether the bundle was preloaded on an engine. */
    public interface IMRNPreLoadCallback {
        void onPreLoadSuccess();

        void onPreLoadError(MRNErrorType error);
    }
}
