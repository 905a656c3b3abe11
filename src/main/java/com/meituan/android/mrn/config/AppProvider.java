package com.meituan.android.mrn.config;

import com.meituan.android.mrn.engine.AppProviderImpl;

/**
 * The app provider MRN uses: the one the launcher set on MRNStrategyManager, else the empty default.
 */
public class AppProvider {
    private AppProvider() {
    }

    public static IAppProvider instance() {
        IAppProvider provider = MRNStrategyManager.sharedInstance().getAppProvider();
        return provider != null ? provider : AppProviderImpl.instance();
    }
}
