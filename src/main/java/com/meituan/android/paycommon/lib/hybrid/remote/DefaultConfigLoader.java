/*
 * Supplies a fallback HybridRemoteConfig by parsing a JSON constant each time run is called.
 * ConfigLookupProxy invokes it through TryUtils.tryRun when the configured map gives no answer.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

import com.google.gson.Gson;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;

import java.lang.reflect.Type;
import java.util.Map;

final class DefaultConfigLoader
        implements TryUtils.ThrowingSupplier {

    /**
     * Holds one entry, "default", with container "titans", load_timeout 8000 and reload_timeout
     * 5000; these become the fallback's field values.
     */
    private static final String DEFAULT_JSON = "{\n" +
            "    \"default\": {\n" +
            "        \"container\": \"titans\",\n" +
            "        \"load_timeout\": 8000,\n" +
            "        \"reload_timeout\": 5000\n" +
            "    }\n" +
            "}";

    private final HybridBusinessInvocationRemoteConfigImpl impl;

    private final String key;

    private DefaultConfigLoader(HybridBusinessInvocationRemoteConfigImpl impl, String key) {
        this.impl = impl;
        this.key = key;
    }

    public static TryUtils.ThrowingSupplier create(HybridBusinessInvocationRemoteConfigImpl impl, String key) {
        return new DefaultConfigLoader(impl, key);
    }

    @Override
    public final Object run() {
        String key = this.key;
        Gson gson = GsonUtils.getFixedNumberGson();
        Type type = new ConfigMapTypeToken().getType();
        String defaultJson = DEFAULT_JSON;
        Map<String, HybridRemoteConfig> map = gson.fromJson(defaultJson, type);
        // The parsed map has only the "default" key, so both branches return the same entry,
        // whether the key is "default" or anything else.
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return map.get("default");
        }
    }
}
