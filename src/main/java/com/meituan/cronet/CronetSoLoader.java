/*
 * Loads the native network library at most once per process, guarded by a volatile flag and a
 * class lock. When the dynamic-so setting is on and a downloaded path is known, that file is tried
 * first. If no path exists, a callback is registered that starts a download once the dynamic
 * loader initializes. Otherwise, or if the dynamic load fails, the bundled preset library is
 * loaded. appContext stays null until init runs, so init must come before loadLibrary for the
 * dynamic path to be found.
 */
package com.meituan.cronet;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meituan.android.loader.DynInitCallback;
import com.meituan.android.loader.DynDownloadConfig;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.soloader.SoLoader;
import com.meituan.cronet.config.CronetSettings;
import com.meituan.cronet.util.CronetLog;
import com.meituan.cronet.util.CronetRequestUtils;

import java.util.ArrayList;

public final class CronetSoLoader extends org.chromium.meituan.net.d_2.a_2.a_3 {

    private static volatile boolean loaded = false;
    private static volatile boolean loading = false;
    private static volatile Context appContext = null;
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadCronetLibrary() {
        // This is a double check on the volatile flag. A failed load leaves loaded false, so the
        // next call tries again.
        if (loaded) return;
        synchronized (CronetSoLoader.class) {
            if (loaded) return;

            if (CronetSettings.isUseDynSoNew()) {
                String dynPath = null;
                if (appContext != null) {
                    dynPath = CronetRequestUtils.getDynamicSoPath(appContext);
                }
                // With a dynamic path, a successful load returns early. A load or native-init
                // failure falls through to the preset library.
                if (dynPath != null) {
                    try {
                        System.load(dynPath);
                        // Native services are initialized here only when the block-init setting is
                        // off; the preset branch applies the same rule.
                        if (!CronetSettings.isCppEngineBlockInit()) {
                            CronetSettings.initNativeServices(appContext);
                        }
                        loaded = true;
                        CronetLog.log("use cronet: dynamic");
                    } catch (Throwable e) {
                        CronetLog.log("fail to use cronet: dynamic: " + e);
                    }
                    if (loaded) {
                        return;
                    }
                } else {
                    // When no downloaded file exists yet, the callback starts a download after the
                    // dynamic loader has initialized, and this call still goes on to load the
                    // preset library.
                    DynLoader.registerInitCallback("cronet", new DynInitCallback() {
                        @Override
                        public void onInitFinished() {
                            CronetLog.log("dynloader init finished, timestamp:", System.currentTimeMillis());
                            CronetSoLoader.startDownload();
                        }
                    });
                }
            }

            boolean usePreset = loadPresetSo();
            if (usePreset) {
                if (!CronetSettings.isCppEngineBlockInit()) {
                    CronetSettings.initNativeServices(appContext);
                }
                CronetLog.log("use cronet: preset");
            } else {
                CronetLog.log("fail to use cronet: preset");
            }
            loaded = usePreset;
        }
    }

    public static void startDownload() {
        // The loading flag stops repeated callbacks from starting overlapping downloads.
        // DownloadListener clears it on both success and failure, so a later call can download
        // again.
        if (!loading) {
            loading = true;
            ArrayList<String> libs = new ArrayList<>();
            libs.add("cronet_90_0_4402_0_12_26_400");
            DynDownloadConfig.Builder builder = new DynDownloadConfig.Builder();
            DynDownloadConfig config = null;
            builder.setLibNames(libs);
            config = builder.build();

            DynLoader.toggleDownload(new DownloadListener(), config, false);
        }
    }

    public static void resetDownloadFlag() {
        CronetSoLoader.loading = false;
    }

    public static void init(Context context) {
        if (context == null) return;
        CronetSoLoader.appContext= context;
        loadCronetLibrary();
    }

    public static boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadLibrary(String libName) {
        loadCronetLibrary();
    }
    private static final String LIBNAME = "cronet.90.0.4402.0";

    private static boolean loadPresetSo() {
        long l = System.currentTimeMillis();
        boolean ret = false;
        // The new-native setting chooses between the two loaders. SoLoader failures are caught and
        // become false.
        if (CronetSettings.isUseNewNativeC()) {
            ret = DynLoader.load(LIBNAME);
        } else {
            try {
                SoLoader.loadLibrary(LIBNAME);
                ret = true;
            } catch (Throwable e) {
                ret = false;
            }
        }
        CronetLog.log("loadPresentSo ret:", ret, " time:", (System.currentTimeMillis() - l));
        // A failed preset load records init state 7 in the settings.
        if (ret == false) {
            CronetSettings.setInitState(7);
        }
        return ret;
    }
}
