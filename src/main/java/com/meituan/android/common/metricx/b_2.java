package com.meituan.android.common.metricx;

/**
 * Obfuscated set-up entry of the metrics SDKs: b() is the instance, c(source) gives the app's
 * facts to {@link AppInfoHolder}.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /** Obfuscated name of {@link AppInfoHolder.AppInfoSource}. */
    public abstract static class a_2 extends AppInfoHolder.AppInfoSource {
    }

    private b_2() {
    }

    public static b_2 b() {
        return INSTANCE;
    }

    public void c(AppInfoHolder.AppInfoSource source) {
        AppInfoHolder.getInstance().infoSource = source;
    }
}
