/*
 * Exposes the current provider name, kept in a public mutable static field, as a string, as a
 * numeric id and as a config key/value pair.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.util.Pair;

import androidx.annotation.NonNull;

public final class MTLiveProvider {
    public static String provider = "mtlive_provider_mt";
    private static volatile String cachedProvider;

    /**
     * The mt name maps to 1, tx to 0 and ks to 2; any other value, including null, returns the
     * caller's default, so provider "x" with i = 5 yields 5.
     */
    public static int getProviderIdOrDefault(int i) {
        if ("mtlive_provider_mt".equals(provider)) {
            return 1;
        }
        if ("mtlive_provider_tx".equals(provider)) {
            return 0;
        }
        return "mtlive_provider_ks".equals(provider) ? 2 : i;
    }

    public static String getCachedProvider() {
        return cachedProvider;
    }

    @NonNull
    public static Pair<String, String> getProviderConfigPair() {
        return new Pair<>("ab_group_mtlive_provider_config", provider);
    }

    public static String getProvider() {
        return provider;
    }
}
