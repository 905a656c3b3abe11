package com.dianping.dataservice.mapi;

/**
 * Holds the app's MApi provider (token, uuid, union id, headers); set at launch.
 */
public final class MApiServiceConfig {
    private static volatile MApiServiceProvider provider;

    private MApiServiceConfig() {
    }

    public static void config(MApiServiceProvider mapiProvider) {
        provider = mapiProvider;
    }

    /** Null until config. */
    public static MApiServiceProvider getProvider() {
        return provider;
    }
}
