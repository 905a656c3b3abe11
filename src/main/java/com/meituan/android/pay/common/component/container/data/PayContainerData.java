/*
 * Holds the container's scene, url, business params, config and plugin list as Gson-mapped fields,
 * and checks whether a launch has enough data. onSerialize and onDeserialize form a pair. Before
 * JSON encoding, the nsf plugin's nsf_response is moved into ObjectStash and replaced by an
 * nsf_response_trace id. After decoding, the id is popped and the response is put back. Both
 * methods change this object and return it.
 */
package com.meituan.android.pay.common.component.container.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.base.utils.serialize.JsonNavigator;

import java.io.Serializable;

/**
 * 本地收银台容器数据类
 */
@Keep
public class PayContainerData implements Serializable {
    @SerializedName("business_params")
    private JsonObject businessParams;

    @SerializedName("config")
    private JsonObject config;

    @SerializedName("plugin_config")
    private JsonArray pluginConfig;

    @SerializedName("scene")
    private String scene;

    @SerializedName("url")
    private String url;

    /**
     * Example: scene pre-cashier with the default url but no business params fails, since all
     * three values must be present.
     */
    public static boolean checkLegal(final PayContainerData data) {
        return data != null
                && !TextUtils.isEmpty(data.getScene())
                && !TextUtils.isEmpty(data.getUrl())
                && data.getBusinessParams() != null;
    }

    public PayContainerData onDeserialize() {
        final JsonArray pluginConfig = this.pluginConfig;
        JsonNavigator nav = JsonNavigator.of(pluginConfig);
        nav.selectPlugin("nsf");

        final JsonObject nsfPlugin = nav.getObject();
        nav = JsonNavigator.of(nsfPlugin);

        JsonElement nsfResponse;
        nav.selectMember("nsf_response");
        nsfResponse = nav.getObject();

        nav = JsonNavigator.of(nsfPlugin);
        nav.selectMember("nsf_response_trace");
        // The pop happens even when nsf_response is already present, so the stash entry is dropped
        // either way.
        final Object object = ObjectStash.pop(nav.getString());
        // Restores the response only when the plugin has none of its own and the stashed value is
        // a JsonObject; otherwise the trace id stays in place.
        if (nsfResponse == null && object instanceof JsonObject) {
            nsfPlugin.add("nsf_response", (JsonElement) object);
            nsfPlugin.remove("nsf_response_trace");
        }

        return this;
    }

    public PayContainerData onSerialize() {
        JsonArray pluginConfig = this.pluginConfig;
        JsonNavigator nav = JsonNavigator.of(pluginConfig);
        nav.selectPlugin("nsf");

        final JsonObject nsfPlugin = nav.getObject();
        nav = JsonNavigator.of(nsfPlugin);

        nav.selectMember("nsf_response");
        final JsonObject nsfResponse = nav.getObject();
        if (nsfResponse != null) {
            // Example: an nsf plugin holding plugin_name nsf and an nsf_response object becomes
            // plugin_name nsf plus nsf_response_trace set to the new id, with the object kept in
            // the stash under that id.
            String id = ObjectStash.stash(nsfResponse);
            nsfPlugin.addProperty("nsf_response_trace", id);
            nsfPlugin.remove("nsf_response");
        }

        return this;
    }

    public JsonObject getBusinessParams() {
        return businessParams;
    }

    public JsonObject getConfig() {
        return config;
    }

    public JsonArray getPluginConfig() {
        return pluginConfig;
    }

    public String getScene() {
        return scene;
    }

    public String getUrl() {
        return url;
    }

    public void setBusinessParams(JsonObject businessParams) {
        this.businessParams = businessParams;
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    public void setPluginConfig(JsonArray pluginConfig) {
        this.pluginConfig = pluginConfig;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
