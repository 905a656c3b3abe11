/*
 * Holds process-wide MSI state in static volatile fields, so a value written on one thread is
 * visible to readers on others. initApp is the usual entry: it stores the context and provider and
 * can switch debug on. Every other field keeps its default (null, false or 0) until its own setter
 * runs. Readers such as isInit check the stored values directly and never wait for setup.
 */
package com.meituan.msi;

import android.content.Context;

import androidx.annotation.Nullable;

import com.meituan.msi.api.setting.IPersonalizationInfoProvider;
import com.meituan.msi.context.IIntentActionConfig;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.location.IMsiCityProvider;
import com.meituan.msi.location.MsiLocationLoaderProvider;
import com.meituan.msi.provider.FontProvider;
import com.meituan.msi.provider.MsiProvider;

/**
 * The process-wide MSI environment: the application context, the app's identity (MsiProvider),
 * and the providers every portal shares (intent config, city, location, personalization,
 * fonts). initApp sets it up; a later call replaces the provider.
 */
public class ApiPortalGlobalEnv {
    private static volatile Context context;
    private static volatile MsiProvider provider;
    private static volatile boolean debug;
    /**
     * Stays 0 until setCatAppId runs.
     */
    private static volatile int catAppId;
    private static volatile IIntentActionConfig intentActionConfig;
    private static volatile IMsiCityProvider msiCityProvider;
    private static volatile MsiLocationLoaderProvider msiLocationLoaderProvider;
    private static volatile IPersonalizationInfoProvider personalizationInfoProvider;
    private static volatile ApiInterceptor businessInterceptor;
    /**
     * One FontProvider is created when the class loads, and getFontProvider returns that same
     * instance for the life of the process.
     */
    private static final FontProvider FONT_PROVIDER = new FontProvider();

    public static synchronized void initApp(Context ctx, MsiProvider msiProvider) {
        // Stores the application context when one is available. When ctx is null, or
        // getApplicationContext returns null, ctx itself is stored; in the null case isInit stays
        // false.
        Context app = ctx == null ? null : ctx.getApplicationContext();
        setContext(app != null ? app : ctx);
        setProvider(msiProvider);
        // initApp can only switch debug on. A null provider, or one whose isDebugMode is false,
        // leaves an earlier true in place; setDebug(false) is the only way to clear it.
        if (msiProvider != null && msiProvider.isDebugMode()) {
            debug = true;
        }
    }

    /**
     * True once a context and a provider are set.
     */
    public static boolean isInit() {
        return context != null && provider != null;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static MsiProvider getProvider() {
        return provider;
    }

    public static void setProvider(MsiProvider msiProvider) {
        provider = msiProvider;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static int getCatAppId() {
        return catAppId;
    }

    public static void setCatAppId(int appId) {
        catAppId = appId;
    }

    @Nullable
    public static IIntentActionConfig getIntentActionConfig() {
        return intentActionConfig;
    }

    public static void setIntentActionConfig(IIntentActionConfig config) {
        intentActionConfig = config;
    }

    @Nullable
    public static IMsiCityProvider getMsiCityProvider() {
        return msiCityProvider;
    }

    public static void setMsiCityProvider(IMsiCityProvider cityProvider) {
        msiCityProvider = cityProvider;
    }

    @Nullable
    public static MsiLocationLoaderProvider getMsiLocationLoaderProvider() {
        return msiLocationLoaderProvider;
    }

    public static void setMsiLocationLoaderProvider(MsiLocationLoaderProvider locationLoaderProvider) {
        msiLocationLoaderProvider = locationLoaderProvider;
    }

    @Nullable
    public static IPersonalizationInfoProvider getPersonalizationInfoProvider() {
        return personalizationInfoProvider;
    }

    public static void setPersonalizationInfoProvider(IPersonalizationInfoProvider infoProvider) {
        personalizationInfoProvider = infoProvider;
    }

    @Nullable
    public static ApiInterceptor getBusinessInterceptor() {
        return businessInterceptor;
    }

    public static void setBusinessInterceptor(ApiInterceptor interceptor) {
        businessInterceptor = interceptor;
    }

    public static FontProvider getFontProvider() {
        return FONT_PROVIDER;
    }
}
