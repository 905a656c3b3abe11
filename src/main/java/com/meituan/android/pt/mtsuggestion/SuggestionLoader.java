/*
 * Lazily creates one shared loader. When the calling package qualifies, the loader looks up
 * suggestion view providers through a service loader and asks the first one to show itself. A
 * package qualifies by the package name of the passed context and, for the suggestion package, by
 * the debuggable flag in its application info. Any failure during lookup or display is caught and
 * dropped, so callers never get an exception from loading.
 */
package com.meituan.android.pt.mtsuggestion;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;

public final class SuggestionLoader {

    private static SuggestionLoader instance;

    /**
     * Creates the instance on the first call, checking again under the class lock before
     * constructing it.
     */
    public static SuggestionLoader getInstance() {
        if (instance == null) {
            synchronized (SuggestionLoader.class) {
                if (instance == null) {
                    instance = new SuggestionLoader();
                }
            }
        }
        return instance;
    }

    private SuggestionLoader() {
    }

    /**
     * A null context or a package that does not qualify makes this call do nothing.
     */
    public final void loadSuggestionView(Context context, Map<String, Object> params, SuggestionCallback callback) {
        if (isDebugValid(context)) {
            showDebugView(params);
        }
    }

    // The suggestion package itself only in debuggable builds, the main app always.
    private static boolean isDebugValid(Context context) {
        if (context == null) {
            return false;
        }
        String pkgName = context.getPackageName();
        return (TextUtils.equals("com.meituan.android.pt.mtsuggestion", pkgName) && isInDebugApk(context))
                || TextUtils.equals("com.sankuai.meituan", pkgName);
    }

    /**
     * Bit 2 of the application flags is the debuggable flag; a missing ApplicationInfo counts as
     * flags 0, which means not debuggable.
     */
    private static boolean isInDebugApk(Context context) {
        if (context == null) {
            return false;
        } else {
            int flags = context.getApplicationInfo() == null ? 0 : context.getApplicationInfo().flags;
            return (flags & 2) != 0;
        }
    }

    private static void showDebugView(Map<String, Object> params) {
        try {
            // Providers are looked up under the key "mt_suggestion_get_view". Only the first one
            // is used, and a null or empty list shows nothing.
            List<? extends SuggestionViewProvider> providers = ServiceLoader.loadServices(SuggestionViewProvider.class, "mt_suggestion_get_view");
            if (providers != null && !providers.isEmpty()) {
                SuggestionViewProvider provider = (SuggestionViewProvider) providers.get(0);
                if (provider != null) {
                    provider.show();
                }
            }
        } catch (Throwable ignored) {
        }

    }
}
