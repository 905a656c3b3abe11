package dianping.com.nvlinker;

import android.content.Context;

import dianping.com.nvlinker.stub.ConfigProvider;
import dianping.com.nvlinker.stub.MonitorService;

/**
 * What the host app hands to the network libraries: its context, identity, city, remote config
 * and monitor. Each getter is null (or 0) until the app sets it.
 */
public final class AppContextHolder {
    private static volatile Context context;
    private static volatile AppInfoProvider appInfoProvider;
    private static volatile ConfigProvider configProvider;
    private static volatile MonitorService monitor;
    private static volatile int fallbackCityId;

    private AppContextHolder() {
    }

    public interface AppInfoProvider {
        String getUnionID();

        String getCityID();
    }

    public static void init(Context context, AppInfoProvider provider) {
        AppContextHolder.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContextHolder.appInfoProvider = provider;
    }

    public static boolean isAvailable() {
        return context != null && appInfoProvider != null;
    }

    public static Context getContext() {
        return context;
    }

    /** The union id, used as this client's name in uploads. */
    public static String getIdentifier() {
        AppInfoProvider provider = appInfoProvider;
        return provider == null ? null : provider.getUnionID();
    }

    /** The current city id, or 0 when unknown. */
    public static int getCityId() {
        AppInfoProvider provider = appInfoProvider;
        if (provider == null) {
            return 0;
        }
        try {
            return Integer.parseInt(provider.getCityID());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getFallbackCityId() {
        return fallbackCityId;
    }

    public static void setFallbackCityId(int cityId) {
        fallbackCityId = cityId;
    }

    public static ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public static void setConfigProvider(ConfigProvider provider) {
        configProvider = provider;
    }

    public static MonitorService getMonitor() {
        return monitor;
    }

    public static void setMonitor(MonitorService service) {
        monitor = service;
    }
}
