/*
 * Keeps a map of per-API migration switches and sample values pushed by a remote config, which
 * isHitNewApi and getSample consult. The map is null until the first successful payload and is
 * then replaced whole on each update, so a key that disappears reverts to the built-in default.
 * Four network APIs default to the new path when no boolean is configured for them.
 */
package com.meituan.msi.util;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MsiMigrateConfig {
    private static final String HORN_MSI_MIGRATE_CONFIG_NAME = "msi_migrate_config_android";

    private static volatile Map<String, Object> configMap;

    private static final Set<String> DEFAULT_TRUE_SWITCH_NAMES = new HashSet<String>();

    static {
        DEFAULT_TRUE_SWITCH_NAMES.add("api_request");
        DEFAULT_TRUE_SWITCH_NAMES.add("api_web_socket");
        DEFAULT_TRUE_SWITCH_NAMES.add("api_upload");
        DEFAULT_TRUE_SWITCH_NAMES.add("api_download");
    }

    /**
     * 获取 API 配置的 sample 值
     * @param apiName MSI API name
     * @return 配置的 sample 值，未配置时为 -1
     */
    public static int getSample(String apiName) {
        if (configMap != null) {
            // The sample is stored under the key apiName plus "_sample". Any numeric value is
            // accepted and narrowed by intValue, so 12.9 becomes 12.
            Object sampleObject = configMap.get(apiName + "_sample");
            if (sampleObject instanceof Number) {
                return ((Number) sampleObject).intValue();
            }
        }
        return -1;
    }

    public static boolean isHitNewApi(String apiName) {
        if (configMap != null) {
            Object state = configMap.get(apiName);
            // Only a real boolean counts: {"api_request": false} turns a default-on API off, while
            // the string "true" is ignored and the default applies.
            if (state instanceof Boolean) {
                return (boolean) state;
            }
        }
        if (DEFAULT_TRUE_SWITCH_NAMES.contains(apiName)) {
            return true;
        }
        return false;
    }

    public static void registerHorn() {
        Horn.register(HORN_MSI_MIGRATE_CONFIG_NAME, new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if (b) {
                    try {
                        // A parse failure or a null result keeps the previous map.
                        Map<String, Object> config = (Map<String, Object>) ParamChekUtil.fromJson(s, new TypeToken<Map<String, Object>>(){}.getType());
                        if (config != null) {
                            configMap = config;
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }


}
