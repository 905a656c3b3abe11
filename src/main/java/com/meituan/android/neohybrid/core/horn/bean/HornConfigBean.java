package com.meituan.android.neohybrid.core.horn.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The hybrid container's switches from Horn: whether the first WebView creation is hooked, and
 * the render-process-gone handling config (absent when that handling is off).
 */
public class HornConfigBean {

    @SerializedName("webview_hook_enabled")
    private boolean webViewHookEnabled;

    @SerializedName("render_process_gone_config")
    private JsonObject renderProcessGoneConfig;

    public boolean isWebViewHookEnabled() {
        return webViewHookEnabled;
    }

    public JsonObject getRenderProcessGoneConfig() {
        return renderProcessGoneConfig;
    }
}
