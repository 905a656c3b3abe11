/*
 * Builds the intent that launches the pay container and parses it back. create loads the scene's
 * config from RemoteContainerConfigSource into a PayContainerData. The with-methods and the plugin
 * helpers edit that object. buildIntent then serializes it as JSON into the pay_container_data
 * query parameter of a fixed launch URI, and parseIntent reads that parameter on the receiving
 * side. LoadingPlugin and NsfPlugin edit entries of plugin_config in place and lead back to the
 * builder through getBuilder.
 */
package com.meituan.android.pay.common.component.container;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.secure.android.common.encrypt.utils.c_2;
import com.meituan.android.pay.base.config.ConfigRegistry;
import com.meituan.android.pay.base.utils.serialize.JsonMapUtils;
import com.meituan.android.pay.base.utils.serialize.JsonNavigator;
import com.meituan.android.pay.common.component.container.data.PayContainerData;
import com.meituan.android.pay.common.component.container.remote.RemoteContainerConfigSource;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.TryUtils;

import java.util.Map;

/**
 * PayContainerData Intent 生成器
 */
public final class PayContainerIntentBuilder {
    private final PayContainerData containerData;

    private String type;

    /**
     * With RemoteConfigSourceImpl the config comes back as a deep copy, so edits made here never
     * touch the cached remote or default config. The scene is set last, so it overrides any scene
     * inside the config.
     */
    private PayContainerIntentBuilder(String scene) {
        // 按 scene 从远程配置中取配置，否则使用新对象
        RemoteContainerConfigSource configSource = ConfigRegistry.getComponent(RemoteContainerConfigSource.class);
        JsonObject config = configSource.getContainerConfig(scene);
        if (config != null) {
            containerData = GsonUtils.getGson().fromJson(config, PayContainerData.class);
        } else {
            containerData = new PayContainerData();
        }

        containerData.setScene(scene);
    }

    // #region parses

    public static PayContainerData parseIntent(final Intent intent) {
        // Every failure path returns an empty PayContainerData rather than null.
        if (intent == null) {
            return new PayContainerData();
        }

        final Uri data = intent.getData();
        if (data == null) {
            return new PayContainerData();
        }

        // A missing parameter gives a null string, which Gson turns into a null result. The call
        // to onDeserialize then throws, and the catch returns an empty object.
        final String json = data.getQueryParameter("pay_container_data");
        try {
            PayContainerData containerData = GsonUtils.getGson().fromJson(json, PayContainerData.class);
            // Pulls any stashed nsf response back into the plugin config, reversing what
            // onSerialize did in buildIntent.
            return containerData.onDeserialize();
        } catch (Exception e) {
            return new PayContainerData();
        }
    }

    // #endregion parses

    // #region builders

    public Intent buildIntent() {
        // Returns null when the scene or url is empty or the business params are null; a throw
        // during serialization also yields null.
        if (!PayContainerData.checkLegal(containerData)) {
            return null;
        }

        try {
            // onSerialize changes containerData in place, swapping the nsf_response object for a
            // stash id before the JSON is written into the URI.
            final String json = GsonUtils.getGson().toJson(containerData.onSerialize());

            Uri.Builder builder = Uri.parse("meituanpayment://container/launch").buildUpon();
            // The type parameter appears only after asHybridBusiness has set it.
            if (!TextUtils.isEmpty(type)) {
                builder.appendQueryParameter("type", type);
            }

            builder.appendQueryParameter("pay_container_data", json);

            final Uri uri = builder.build();
            final Intent data = new Intent();
            // setPackage limits the intent to the single app package returned by that call.
            data.setPackage(c_2.e().getPackageName());
            data.setData(uri);
            return data;
        } catch (Exception e) {
            return null;
        }
    }


    // #endregion builders

    // #region plugins

    public LoadingPlugin createLoadingPlugin() {
        // When the navigator yields anything other than a JsonObject, the plugin wraps null.
        JsonElement pluginConfig = containerData.getPluginConfig();
        JsonNavigator nav = JsonNavigator.of(pluginConfig);
        nav.selectPlugin("loading");

        JsonObject json = nav.getObject();
        return new LoadingPlugin(json);
    }

    public NsfPlugin ensureNsfPlugin() {
        JsonArray pluginConfig = containerData.getPluginConfig();

        // Creates the array when it is absent so the nsf entry has somewhere to go;
        // setPluginConfig below stores it back.
        if (pluginConfig == null || pluginConfig.isJsonNull()) {
            pluginConfig = new JsonArray();
        }

        JsonNavigator nav = JsonNavigator.of(pluginConfig);
        nav.selectPlugin("nsf");
        // Adds at most one nsf entry; a repeated call finds the existing one.
        if (nav.getObject() == null) {
            // 插件不存在, 生成插件并保存到 json
            JsonObject plugin = new JsonObject();
            plugin.addProperty("plugin_name", "nsf");
            pluginConfig.add(plugin);

            containerData.setPluginConfig(pluginConfig);
        }

        // The returned plugin wraps the same JsonObject held in the array, so its setters write
        // straight into containerData.
        return getNsfPlugin();
    }

    public NsfPlugin getNsfPlugin() {
        JsonElement pluginConfig = containerData.getPluginConfig();
        JsonNavigator nav = JsonNavigator.of(pluginConfig);
        nav.selectPlugin("nsf");

        JsonObject json = nav.getObject();
        return new NsfPlugin(json);
    }

    // #endregion plugins

    // #region static

    public static PayContainerIntentBuilder create(String scene) {
        return new PayContainerIntentBuilder(scene);
    }

    // #endregion static

    // region dynamic modifiers

    public PayContainerIntentBuilder withBusinessParams(final JsonObject params) {
        containerData.setBusinessParams(params);
        return this;
    }

    public PayContainerIntentBuilder withUrl(final String url) {
        containerData.setUrl(url);
        return this;
    }

    /**
     * The type travels only as a URI query parameter and is not stored in PayContainerData.
     */
    public PayContainerIntentBuilder asHybridBusiness() {
        type = "hybridBusinessInvocation";
        return this;
    }

    // endregion dynamic modifiers

    // region plugin modifiers

    public final class LoadingPlugin {
        private final JsonObject json;

        LoadingPlugin(JsonElement json) {
            this.json = (json instanceof JsonObject) ? (JsonObject) json : null;
        }

        public final LoadingPlugin addParams(Map<String, Object> params) {
            JsonMapUtils.putAllInto(json, params);

            return this;
        }

        public final PayContainerIntentBuilder getBuilder() {
            return PayContainerIntentBuilder.this;
        }
    }

    public final class NsfPlugin {
        private final JsonObject json;

        /**
         * Anything other than a JsonObject is stored as null, and each setter below then skips its
         * write.
         */
        NsfPlugin(JsonElement json) {
            this.json = (json instanceof JsonObject) ? (JsonObject) json : null;
        }

        public final NsfPlugin addNsfParams(Map<String, Object> params) {
            final JsonObject jsonObject = json;
            if (jsonObject != null) {
                TryUtils.Task task = MapToJsonTask.of(params);
                // When the task yields null, nsf_params is left unchanged.
                JsonObject subJson = (JsonObject) TryUtils.tryRun(task).getResult();
                if (subJson != null) {
                    jsonObject.add("nsf_params", subJson);
                }
            }

            return this;
        }

        public final NsfPlugin addNsfResponse(JsonElement nsfResponse) {
            final JsonObject jsonObject = json;
            String name = "nsf_response";

            // Because name is constant, only a null json or a null response skips the write. A
            // later call replaces the earlier response.
            if (jsonObject != null && !TextUtils.isEmpty(name) && nsfResponse != null) {
                jsonObject.add(name, nsfResponse);
            }

            return this;
        }

        public final NsfPlugin setNsfUrl(String nsfUrl) {
            final JsonObject jsonObject = json;
            if (jsonObject != null) {
                jsonObject.addProperty("nsf_url", nsfUrl);
            }

            return this;
        }

        public final PayContainerIntentBuilder getBuilder() {
            return PayContainerIntentBuilder.this;
        }
    }

    // endregion plugin modifiers
}
