/*
 * Handles the "openHiddenWebView" action: it checks that params carry a non-empty "url", then
 * posts an OpenHiddenWebViewTask to the main thread and answers 200 at once, before the page is
 * loaded.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

public class OpenHiddenWebViewBridgeCommand extends NeoBridge {
    public static final int DEFAULT_VALUE = 0;

    @Override
    protected final JsonObject execute2(@NonNull ContainerContext context, JsonObject params) {
        // Both a missing key and an empty value give 400, and only the message tells them apart.
        if (!params.has("url")) {
            return buildResult(400, "url not exist", null);
        }

        String url = params.get("url").getAsString();
        if (TextUtils.isEmpty(url)) {
            return buildResult(400, "url is null", null);
        }

        runOnMainThread(new OpenHiddenWebViewTask(this, context, url));
        return buildResult(200, null, null);
    }

    @NonNull
    @Override
    public final String getAction() {
        return "openHiddenWebView";
    }
}
