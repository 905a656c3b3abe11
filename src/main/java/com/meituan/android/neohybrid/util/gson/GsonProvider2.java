package com.meituan.android.neohybrid.util.gson;

import com.google.gson.Gson;

/**
 * The other name the cashier bridges use for {@link GsonProvider}; the same instance.
 */
public final class GsonProvider2 {

    private GsonProvider2() {
    }

    public static Gson getGson() {
        return GsonProvider.getGson();
    }
}
