/*
 * Supplies the built-in fallback container config as a TryUtils task. run parses a fixed JSON map
 * of scenes and returns the object stored under the key. Only pre-cashier is defined, with a url
 * and three plugin entries: ui, loading and nsf.
 */
package com.meituan.android.pay.common.component.container.remote;

import com.google.gson.JsonObject;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;

final class DefaultConfigTask implements TryUtils.Task {
    private final String key;

    private DefaultConfigTask(String key) {
        this.key = key;
    }

    public static TryUtils.Task create(String key) {
        return new DefaultConfigTask(key);
    }

    @Override
    public final Object run() {
        // The string is parsed again on every run, and nothing keeps the result between calls.
        final String VALUE = "{\n" +
                "  \"pre-cashier\": {\n" +
                "    \"url\": \"recce://pay/wasai_pre_cashier\",\n" +
                "    \"plugin_config\": [\n" +
                "      {\n" +
                "        \"plugin_name\": \"ui\",\n" +
                "        \"transparent\": true,\n" +
                "        \"hide_titlebar\": true,\n" +
                "        \"no_swipe_back\": true,\n" +
                "        \"push_animation\": false\n" +
                "      },\n" +
                "      {\n" +
                "        \"plugin_name\": \"loading\",\n" +
                "        \"loading_duration\": 10000,\n" +
                "        \"loading_timeout_action\": \"hidden\"\n" +
                "      },\n" +
                "      {\n" +
                "        \"plugin_name\": \"nsf\",\n" +
                "        \"nsf_url\": \"/cashier/predisplay\",\n" +
                "        \"nsf_headers\": {\n" +
                "          \"Content-Type\": \"application/x-www-form-urlencoded\"\n" +
                "        }\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}";

        // For any key other than pre-cashier, get returns null and getAsJsonObject throws a
        // NullPointerException. findContainerConfig therefore runs this task through TryUtils and
        // treats a null result as no config.
        return GsonUtils.getGson().fromJson(VALUE, JsonObject.class).get(key).getAsJsonObject();
    }
}
