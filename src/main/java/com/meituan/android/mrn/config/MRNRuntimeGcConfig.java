/*
 * Reports whether a bundle is on a configured list of bundles whose JS variables should be
 * destroyed. The constructor registers the list key with MRNFeatureConfigManager under HORN_KEY,
 * with an empty default. shouldBundleDestroyJSVar reads the current value and checks membership.
 * The eager sInstance runs that registration when the class is initialized.
 */
package com.meituan.android.mrn.config;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class MRNRuntimeGcConfig {

    public static MRNRuntimeGcConfig sInstance = new MRNRuntimeGcConfig();

    public static final String KEY_MRNLIST_DESTROY_JS_VAR="MRNRuntimeGc.destroyJSVarBundleList";

    private static final String HORN_KEY = "mrn_runtime_gc_config_android";

    /**
     * An absent or empty list yields false. Otherwise the check is exact String equality via
     * contains, so "foo" matches only an entry "foo".
     */
    public boolean shouldBundleDestroyJSVar(String bundleName){
        List<String> value = (List<String>)MRNFeatureConfigManager.INSTANCE.getValue(KEY_MRNLIST_DESTROY_JS_VAR);
        if (value == null || value.isEmpty()) {
            return false;
        }
        return value.contains(bundleName);
    }

    public MRNRuntimeGcConfig() {
        // The anonymous TypeToken subclass captures the generic type List<String>, which a plain
        // class literal cannot express.
        registerKey(KEY_MRNLIST_DESTROY_JS_VAR,new TypeToken<List<String>>() {
        }.getType(), Collections.emptyList(), "MRNRuntime 前端GC bundle 白名单");
    }

    public static MRNRuntimeGcConfig getInstance() {
        return sInstance;
    }

    private void registerKey(String key, Type type, Object defaultValue, String description) {
        MRNFeatureConfigManager.registerKey(key,
                type, defaultValue, HORN_KEY, description);
    }
}
