package com.meituan.android.mrn.engine;

import android.app.Application;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.config.MRNAnnotationHornConfigDelegate;
import com.meituan.android.mrn.config.MRNConfigManager;
import com.meituan.android.mrn.config.MRNExtraInit;
import com.meituan.android.mrn.config.MRNImageLoaderHornConfigDelegate;
import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.router.MRNActivityLifecycleManager;
import com.meituan.android.mrn.router.MRNRouterInstrumentation;
import com.meituan.android.mrn.update.MRNUpdater;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;

/**
 * Starts MRN in the app: MainApplication calls createMRNLauncher(app).setAppProvider(provider).launch().
 * launch() records the app context and provider, reads the config providers' packages, opens the bundle
 * store (scanning installed bundles and installing the preset ones), points the updater at the current
 * check-update server, runs the extra init and installs the router hook that sends MRN URLs to the standard
 * container.
 */
public class MTReactLauncher {
    private static final String TAG = "MTReactLauncher";

    private final Application mApplication;
    private IAppProvider mAppProvider;

    private MTReactLauncher(Application application) {
        mApplication = application;
    }

    public static MTReactLauncher createMRNLauncher(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        return new MTReactLauncher(application);
    }

    public MTReactLauncher setAppProvider(IAppProvider appProvider) {
        mAppProvider = appProvider;
        return this;
    }

    public void launch() {
        AppContextGetter.setContext(mApplication);
        if (mAppProvider != null) {
            MRNStrategyManager.sharedInstance().setAppProvider(mAppProvider);
        }
        MRNAnnotationHornConfigDelegate.init();
        MRNImageLoaderHornConfigDelegate.init();
        MRNConfigManager.parseConfigProviderMap();
        MRNStorageManager.createInstance(mApplication);
        MRNBundleManager.createInstance(mApplication).installPresetBundles();
        MRNUpdater.getShareInstance().setCheckUpdateService();
        MRNExtraInit.INSTANCE.init(mApplication);
        MRNActivityLifecycleManager.getInstance().register(mApplication);
        ArbiterHook.addMTInstrumentation(new MRNRouterInstrumentation(mApplication));
        MRNLauncher.setCreateInit(true);
        FLog.n(TAG, "MRN launched for " + (mAppProvider == null ? null : mAppProvider.getAppName()));
    }
}
